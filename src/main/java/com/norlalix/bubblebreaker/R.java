package com.norlalix.bubblebreaker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  public static final class array {
    public static final int hint_list_preference=0x7f040003;
    public static final int hint_select_list=0x7f040002;
    public static final int mode_list_preference=0x7f040001;
    public static final int mode_list_title=0x7f040000;
  }
  public static final class attr {
  }
  public static final class drawable {
    public static final int go=0x7f020000;
    public static final int icon=0x7f020001;
    public static final int icon512x512=0x7f020002;
    public static final int units=0x7f020003;
  }
  public static final class id {
    public static final int ListView00=0x7f060003;
    public static final int ListView01=0x7f060007;
    public static final int ListView02=0x7f06000b;
    public static final int ListView03=0x7f06000f;
    public static final int adLayout=0x7f060012;
    public static final int adView=0x7f060000;
    public static final int bClear0=0x7f060004;
    public static final int bClear1=0x7f060008;
    public static final int bClear2=0x7f06000c;
    public static final int bClear3=0x7f060010;
    public static final int bHSOK0=0x7f060005;
    public static final int bHSOK1=0x7f060009;
    public static final int bHSOK2=0x7f06000d;
    public static final int bHSOK3=0x7f060011;
    public static final int bbView=0x7f060014;
    public static final int layout_main=0x7f060013;
    public static final int left_text=0x7f06001a;
    public static final int listview_text1=0x7f060018;
    public static final int listview_text2=0x7f060019;
    public static final int right_text=0x7f06001b;
    public static final int screen=0x7f060017;
    public static final int textView_1=0x7f060001;
    public static final int tl0=0x7f060002;
    public static final int tl1=0x7f060006;
    public static final int tl2=0x7f06000a;
    public static final int tl3=0x7f06000e;
    public static final int username_edit=0x7f060016;
    public static final int username_view=0x7f060015;
  }
  public static final class layout {
    public static final int bbhelp=0x7f030000;
    public static final int bbhighscore=0x7f030001;
    public static final int bubblebreakermain=0x7f030002;
    public static final int bubblebreakerpreference=0x7f030003;
    public static final int gamefinish=0x7f030004;
    public static final int listviewcontent=0x7f030005;
    public static final int title=0x7f030006;
  }
  public static final class string {
    public static final int app_name=0x7f050001;
    public static final int btBurst=0x7f050007;
    public static final int btNewGame=0x7f050009;
    public static final int btUndo=0x7f050008;
    public static final int dialog_message_1=0x7f05002e;
    public static final int dialog_message_2=0x7f05002f;
    public static final int dialog_message_3=0x7f050030;
    public static final int game_win=0x7f050014;
    public static final int game_win_title=0x7f050013;
    public static final int hello=0x7f050000;
    public static final int helpText=0x7f050012;
    public static final int menu_clear=0x7f05002c;
    public static final int menu_newgame=0x7f050015;
    public static final int menu_ok=0x7f05002d;
    public static final int mode=0x7f050006;
    public static final int mode_cont=0x7f050004;
    public static final int mode_contshift=0x7f050005;
    public static final int mode_shift=0x7f050003;
    public static final int mode_standard=0x7f050002;
    public static final int mtAbout=0x7f050010;
    public static final int mtExit=0x7f050011;
    public static final int mtHelp=0x7f05000c;
    public static final int mtHighScore=0x7f05000e;
    public static final int mtMoreGame=0x7f05000f;
    public static final int mtNewGame=0x7f05000b;
    public static final int mtSetting=0x7f05000d;
    public static final int mtUndo=0x7f05000a;
    public static final int setup_item11_message2=0x7f050028;
    public static final int setup_item1_message1=0x7f050019;
    public static final int setup_item1_message2=0x7f05001a;
    public static final int setup_item1_title=0x7f050018;
    public static final int setup_item2_message1=0x7f05001c;
    public static final int setup_item2_message2=0x7f05001d;
    public static final int setup_item2_title=0x7f05001b;
    public static final int setup_item3_message1=0x7f050021;
    public static final int setup_item3_message2=0x7f050022;
    public static final int setup_item3_title=0x7f050020;
    public static final int setup_item4_message1=0x7f050024;
    public static final int setup_item4_message2=0x7f050025;
    public static final int setup_item4_title=0x7f050023;
    public static final int setup_item5_message=0x7f05001e;
    public static final int setup_mode=0x7f050027;
    public static final int setup_perference_category_2=0x7f05001f;
    public static final int setup_perference_category_3=0x7f050026;
    public static final int setup_preference_category_1=0x7f050017;
    public static final int titleScore=0x7f050016;
    public static final int tvHighScore=0x7f050029;
    public static final int tvName=0x7f05002a;
    public static final int tvScore=0x7f05002b;
  }
}
