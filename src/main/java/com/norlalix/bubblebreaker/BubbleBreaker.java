/*
 * Runs a tap-to-clear colour grid game: every cell of bbUnits holds a colour index or IDLE, a tap
 * is turned into a cell by checkPos, and getConUnitNum flood-fills the same-coloured group into
 * bBlock and scores it n*(n-1). drawAfterDismiss then turns that group to IDLE and compacts the
 * grid by mode: cells fall down, empty columns close up to the right, rows may also shift right,
 * and modes 2 and 3 fill empty columns from the preview stack in bbNextUnits. calcUnitScale must
 * run before generateUnitsBitmap, because the bitmaps are cut to unitWidth. bBlock is shared
 * state: getConUnitNum must fill it before drawConUnitNum or drawAfterDismiss read it. backUndo
 * and unDo keep a single snapshot of the grid and score.
 */
package com.norlalix.bubblebreaker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import java.util.ArrayList;

//功能描述：象素块处理类

public class BubbleBreaker {
	/**
	 * Marks an empty cell; it is far above any colour index, so it never matches a real colour in
	 * the neighbour tests.
	 */
	public static final int IDLE = 1000000;//用于表示空闲单元的序号
	public int unitX;// 行
	public int unitY;// 列
	// 0-bbColorNum-1 象素颜色,X 行数-1
	// Y 列数-1,IDLE(1000000)表示空闲单元
	public int [][] bbUnits;	
	public int startX;
	public int startY;	
	public int unitWidth;
	public int unitHeight;
	public int viewWidth;
	public int viewHeight;
	public int bbMode;//静止、水平移动、固定间隔添加、水平移动与固定间隔添加象素块:0、1、2、3
	public int bbColorNum;//象素颜色数
    public Bitmap [] unitsBitmap;
    public Bitmap [] unitsBitmap2;//下一组象素块缩略图列表
	public int backColor;
	public int lineColor;
	public int nbackColor;
	/**
	 * Filled by getConUnitNum and read by drawConUnitNum and drawAfterDismiss, so it always
	 * describes the most recent query.
	 */
	public ArrayList<Point> bBlock;//连接象素块
	public boolean isDrawing;
	public boolean isClicked;
	public int bbStepScore;
	public int bbCurrentScore;
	public Point arcPos;
	public Point leftTopXY;//描述一个象素块最边上的四个点的坐标：左上
	public Point rightTopXY;//右上
	public Point leftBottomXY;//左下
	public Point rightBottomXY;//右下
	public int [] bbNextUnits;//下一组象素块
	public boolean undoFlag=false;
	public int [][] bbUndoUnits;//反悔恢复区
	public int bbUndoScore;
	Paint bp=new Paint();
	Paint linePaint=new Paint();
	Paint nbp=new Paint();
	public int leftScore=0;//剩余底分
	//默认五颜色、11x12单元初始化
	public BubbleBreaker(int mode,int vw,int vh){
		initBubbleBreaker(mode,5,11,12,vw,vh);
	}
	//象素块游戏初始化
	public BubbleBreaker(int mode,int cn,int ux,int uy,int vw,int vh){
		initBubbleBreaker(mode,cn,ux,uy,vw,vh);
	}
	/**
	 * Allocates the grid but leaves it all zeros; newGame does the random fill. Colours come from
	 * the global settings at this point.
	 */
	public void initBubbleBreaker(int mode,int cn,int ux,int uy,int vw,int vh){
		bbMode=mode;
		bbColorNum=cn;
		unitX=ux;
		unitY=uy;
		bbUnits=new int[unitX][unitY];	
		viewWidth=vw;
		viewHeight=vh;
		bBlock=new ArrayList<Point>();
		undoFlag=false;
		bbUndoUnits=new int [ux][uy];
		bbUndoScore=0;
		bBlock.clear();
		bbNextUnits=new int[0];
		this.isClicked=false;
		this.isDrawing=false;
		this.bbCurrentScore=0;
		bbStepScore=0;
		backColor=BubbleBreakerGlobalParameters.setting.backColor;
		nbackColor=BubbleBreakerGlobalParameters.setting.nbackColor;
		lineColor=BubbleBreakerGlobalParameters.setting.lineColor;
		bp.setColor(backColor);
		bp.setStyle(Paint.Style.FILL);	
		nbp.setColor(nbackColor);
		nbp.setStyle(Paint.Style.FILL);
		linePaint.setColor(lineColor);
		linePaint.setStyle(Paint.Style.STROKE);		
		calcUnitScale();
	}
	
	/**
	 * The resource is a horizontal strip of square frames, so the frame count is width/height; for
	 * example a 600x100 strip gives 6 frames. drawArc uses frame bbColorNum as its marker, so the
	 * strip needs at least bbColorNum+1 frames. Each frame is scaled to one cell, and a 3/4-size
	 * copy is kept for the preview row.
	 */
	public void generateUnitsBitmap(int ui,Resources r){
		Bitmap b=BitmapFactory.decodeResource(r, ui);
		
		int units=b.getWidth()/b.getHeight();		
		unitsBitmap=new Bitmap[units];
		unitsBitmap2=new Bitmap[units];
		
		b=Bitmap.createScaledBitmap(b, unitWidth*units, unitHeight, true);
		for(int ii=0;ii<units;ii++){
			this.unitsBitmap[ii]=Bitmap.createBitmap(b, unitWidth*ii, 0, unitWidth, unitHeight);			
			this.unitsBitmap2[ii]=Bitmap.createScaledBitmap(this.unitsBitmap[ii], unitWidth*3/4, unitHeight*3/4, true);
		}
	}
    
	public void setMode(int m){
		bbMode=m;
	}
	//新游戏开始
	public void newGame(){
		undoFlag=false;
		bbUndoUnits=new int[unitX][unitY];
		bbUndoScore=0;
		bBlock.clear();
		bbNextUnits=new int[0];
		isClicked=false;
		isDrawing=false;
		bbCurrentScore=0;
		bbStepScore=0;
		for(int x=0;x<unitX;x++){
			for(int y=0;y<unitY;y++){
				bbUnits[x][y]=(int)Math.floor(Math.random()*bbColorNum);
			}
		}
		this.generateNextUnits();
		calcUnitScale();
	}
	//产生下一组象素块
	public void generateNextUnits(){	
		// Math.random()*unitY floors to 0..unitY-1, and the clamp below lifts 0 to 1, so a stack
		// never exceeds unitY-1 cells and always fits in one column.
		int yL=(int)Math.floor(Math.random() *unitY);		
		Log.w(getClass().getName()+ "generateNextUnits:","yL="+yL);
		if(yL<1)yL=1;
		if(yL>unitY)yL=unitY;
		bbNextUnits= new int[yL];
		for(int y=0;y<yL;y++){
			bbNextUnits[y]=(int)Math.floor(Math.random() *bbColorNum);
		}
	}
	//根据屏幕尺寸等计算象素块大小
	public void calcUnitScale(){
		int calUy=unitY;
		if(bbMode==2||bbMode==3){
			calUy=unitY+1;
		Log.w(getClass().getName()+"calcUnitScale","calUy="+calUy+",viewWidth="+viewWidth+",viewHeight="+viewHeight);
		} 
		// The division is between ints, so it truncates before the result is widened to double.
		double ux=(this.viewWidth-2)/unitX;
		double uy=(this.viewHeight-3)/calUy;
		unitWidth=(int) Math.floor(Math.min(ux,uy));
		unitHeight=unitWidth;
		startX=(viewWidth-unitWidth*unitX-2)/2;
		startY=(viewHeight-unitHeight*calUy-3)/2;
	}
	//象素块简易游戏判断是否结束
	public boolean isFinished(){
		for(int x=0;x<unitX;x++){
			for(int y=0;y<unitY;y++){
				if(bbUnits[x][y]!=IDLE&&hasAdjSameUnit(x,y)){
					return false;
				}
			}
		}
		int len=0;
		for(int x=0;x<unitX;x++){
			for(int y=0;y<unitY;y++){
				if(bbUnits[x][y]!=IDLE){
					len++;
				}
			}
		}
		switch(len){
		case 0:
			this.leftScore=100;
			break;
		case 1:
			this.leftScore=50;
			break;
		case 2:
			this.leftScore=20;
			break;
		case 3:
			this.leftScore=10;
			break;
		default:
			this.leftScore=0;
			break;
		}
		if(len==0){
			this.leftScore=100;
		}
		return true;
	}	
	
	//判断某一象素块单元的上下左右是否有同色象素块单元
	boolean hasAdjSameUnit(int x,int y){
		if(bbUnits[x][y]!=IDLE){
			if(x>0&&bbUnits[x-1][y]==bbUnits[x][y]){//左侧有同色单元
				return true;
			}
			if(y>0&&bbUnits[x][y]==bbUnits[x][y-1]){//上侧有同色单元
				return true;
			}
			if(x+1<=unitX-1&&bbUnits[x+1][y]==bbUnits[x][y]){//右侧单元有同色单元
				return true;
			}
			if(y+1<=unitY-1&&bbUnits[x][y+1]==bbUnits[x][y]){//下侧单元有同色单元
				return true;
			}
		}
		return false;
	}	

	//画单元
	public void drawUnit(Canvas c){
		// In modes 2 and 3 the background stops at the grid bottom, because drawNextUnits paints
		// the strip below with its own colour.
		if(bbMode==2||bbMode==3){
			c.drawRect(0, 0, viewWidth, unitHeight*unitY+startY+1, bp);
		}else{
			c.drawRect(0, 0, viewWidth, unitHeight*unitY+startY*2+1, bp);
		}
		c.drawRect(startX, startY, unitWidth*unitX+startX+1, unitHeight*unitY+startY+1, this.linePaint);
		for(int x=0;x<unitX;x++){
			for(int y=0;y<unitY;y++){
				if(bbUnits[x][y]!=IDLE){
				    c.drawBitmap(this.unitsBitmap[bbUnits[x][y]], unitWidth*x+startX+1, unitHeight*y+startY+1, null);
				}
			}
		}	
		this.drawArc(c);
		if(isClicked){
			this.drawConUnitNum(c);
		}	
		this.drawNextUnits(c);
	}
	
	//设置辅助标记所在单元位置
	void setArcPos(int ax,int ay)
	{
	if (arcPos != null) {
		arcPos.x = ax;
		arcPos.y = ay;
	} else {
		arcPos = new Point(ax, ay);
	}
	} 
    void drawArc(Canvas c){
    	Paint p=new Paint();
    	p.setAlpha(0x88);
    	if(arcPos!=null){
    	   c.drawBitmap(unitsBitmap[bbColorNum], unitWidth*arcPos.x+startX+1, unitHeight*arcPos.y+startY+1,p);
    	}
    }
    //下一组象素单元
    void drawNextUnits(Canvas c){
    	if(bbMode==2||bbMode==3){
    		c.drawRect(0, unitHeight*unitY+startY+1, viewWidth, unitHeight*unitY+unitHeight+startY+3+startY, this.nbp);
    		c.drawRect(startX, unitHeight*unitY+startY+1, unitWidth*unitX+startX+1, unitHeight*unitY+unitHeight+startY+2, this.linePaint);
    		// The thumbnails are centred across the global view width and centred vertically
    		// within the extra row under the grid.
    		int len=this.bbNextUnits.length;
    		int xl=this.unitsBitmap2[0].getWidth()*len;
    		int sx=(BubbleBreakerGlobalParameters.viewWidth-xl)/2;
    		int sy=(unitHeight-unitsBitmap2[0].getHeight())/2;
    		for(int x=0;x<len;x++){
    			//取出对应象素块索引值
			    c.drawBitmap(this.unitsBitmap2[bbNextUnits[x]], unitsBitmap2[0].getWidth()*x+sx, unitHeight*unitY+startY+2+sy, null);
		    }
    	}
    }
    //根据触屏时坐标转换成象素块单元坐标位置
    public Point checkPos( int vx,int vy){
    	// Example: with startX=2 and unitWidth=43, a tap at vx=50 gives (50-1-2)/43=1, the second
    	// column.
    	Point p= new Point();
    	 p.x=(vx-1-startX)/unitWidth;
    	 p.y=(vy-1-startY)/unitHeight;
    	 // Out-of-range cells, on any side, are pushed well past the grid so callers' bounds checks
    	 // reject them. Int division rounds toward zero, so the side before the grid is tested on
    	 // the offset itself.
    	 if(vx-1-startX<0||p.x>=unitX)p.x=unitX+100;
    	 if(vy-1-startY<0||p.y>=unitY)p.y=unitY+100;
    	return p;
    }
    //获取一组相连的同色象素块单元
    public int getConUnitNum(Point p){
    	int x=p.x;
    	int y=p.y;
    	
    	bBlock.clear();
    	if(bbUnits[x][y]!=IDLE){
		bBlock.add(new Point(x,y));
		int len=0;
    	while(len<bBlock.size()){
    		if(hasAdjSameUnit(bBlock.get(len).x,bBlock.get(len).y)){
    			x=bBlock.get(len).x;
    			y=bBlock.get(len).y;
    			if(x>0&&bbUnits[x-1][y]==bbUnits[x][y]&&!isInBlock(new Point(x-1,y))){//左侧有同色单元
    				bBlock.add(new Point(x-1,y));
    				Log.w(getClass().getName()+":getConUnitNum:","x="+(x-1)+",y="+y);
    			}
    			if(y>0&&bbUnits[x][y]==bbUnits[x][y-1]&&!isInBlock(new Point(x,y-1))){//上侧有同色单元
    				bBlock.add(new Point(x,y-1));
    				Log.w(getClass().getName()+":getConUnitNum:","x="+x+",y="+(y-1));
    			}
    			 if(x+1<=unitX-1&&bbUnits[x+1][y]==bbUnits[x][y]&&!isInBlock(new Point(x+1,y))){//右侧单元有同色单元
    				bBlock.add(new Point(x+1,y));
    				Log.w(getClass().getName()+":getConUnitNum:","x="+(x+1)+",y="+y);
    			}
    			if(y+1<=unitY-1&&bbUnits[x][y+1]==bbUnits[x][y]&&!isInBlock(new Point(x,y+1))){//下侧单元有同色单元
    				bBlock.add(new Point(x,y+1));
    				Log.w(getClass().getName()+":getConUnitNum:","x="+x+",y="+(y+1));
    			}	
    		}
    		len=len+1;
    		Log.w(getClass().getName(),"len="+len);
    	}	 
    	Log.w(getClass().getName(),"size="+bBlock.size());
		// Larger groups pay more than linearly: 5 cells score 5*4=20 and a lone cell scores 0.
		this.bbStepScore=bBlock.size()*(bBlock.size()-1);
		len=bBlock.size();
		Point pp=bBlock.get(0);
		x=pp.x;
		y=pp.y;
		// Finds the leftmost and rightmost cells of the topmost row and of the bottommost row of
		// the group. When a new extreme row appears, both of its points are reset to that cell,
		// and cells on the same row then widen them. The four are separate Point objects, so
		// changing one's x does not move another.
		this.leftTopXY=new Point(x,y);
		this.rightTopXY=new Point(x,y);
		this.leftBottomXY=new Point(x,y);
		this.rightBottomXY=new Point(x,y);
		for(int ii=1;ii<len;ii++){
    		x=bBlock.get(ii).x;
    		y=bBlock.get(ii).y;
    		if(y<this.leftTopXY.y){
    			this.leftTopXY=new Point(x,y);
    			rightTopXY=new Point(x,y);
    		}
    		if(y>this.leftBottomXY.y){
    			this.leftBottomXY=new Point(x,y);
    			rightBottomXY=new Point(x,y);
    		}
    		if(y==this.leftTopXY.y&&x<this.leftTopXY.x){
    	      this.leftTopXY.x=x;
    	    }
    		if(y==this.rightTopXY.y&&x>this.rightTopXY.x){
      	      this.rightTopXY.x=x;
      	    }
    		if(y==this.leftBottomXY.y&&x<this.leftBottomXY.x){
      	      this.leftBottomXY.x=x;
      	    }
    		if(y==this.rightBottomXY.y&&x>this.rightBottomXY.x){
      	      this.rightBottomXY.x=x;
      	    }
		}
    	}
		return bBlock.size();
    }
    //判断某象素块单元是否在已知的象素块单元中
    public boolean isInBlock(Point p){
    	boolean ret=false;
    	int x=p.x;
    	int y=p.y;
    	int blockLen=bBlock.size();
        for(int len=0;len<blockLen;len++)
        {
        	Point p2=bBlock.get(len);
        	if((x==p2.x)&&(y==p2.y)){
        		ret=true;
        		break;
        	}
        }
    	return ret;
    }
    //绘制像素块
	public void drawConUnitNum(Canvas c){
		int x;
		int y;
		int num=bBlock.size();
		
		Paint p2=new Paint();
		p2.setColor(Color.RED);
		p2.setAlpha(0x44);
		p2.setStyle(Paint.Style.FILL);	
		for (int len = 0; len < num; len++) {
			Point p=bBlock.get(len);
			x=p.x;
			y=p.y;
			if(bbUnits[x][y]!=IDLE){
             c.drawBitmap(this.unitsBitmap[bbUnits[x][y]], unitWidth*x+startX+1, unitHeight*y+startY+1, null);
			c.drawRect(unitWidth*x+startX+1, unitHeight*y+startY+1,unitWidth*x+startX+1+unitWidth, unitHeight*y+startY+1+unitHeight,p2);
			}
		}		
		p2.setColor(Color.RED);
		String s=bbStepScore+"";
		p2.setTextSize(unitWidth);
		p2.setColor(Color.CYAN);
		p2.setTypeface(Typeface.create(Typeface.SERIF,Typeface.BOLD));
		Rect bounds = new Rect();
        p2.getTextBounds(s, 0, s.length(), bounds);	
		if(unitWidth*leftTopXY.x+startX+1-bounds.width()>=0){
		c.drawText(s, unitWidth*leftTopXY.x+startX+1-bounds.width(), (leftTopXY.y+1)*unitHeight+startY+1, p2);
		}else if(unitWidth*(rightTopXY.x+1)+startX+1<BubbleBreakerGlobalParameters.viewWidth){
		c.drawText(s, unitWidth*(rightTopXY.x+1)+startX+1, (rightTopXY.y+1)*unitHeight+startY+1, p2);
		}else if(unitWidth*leftBottomXY.x+startX+1-bounds.width()>=0){
			c.drawText(s, unitWidth*leftBottomXY.x+startX+1-bounds.width(), (leftBottomXY.y+1)*unitHeight+startY+1, p2);
			}else if(unitWidth*(rightBottomXY.x+1)+startX+1<BubbleBreakerGlobalParameters.viewWidth){
			c.drawText(s, unitWidth*(rightBottomXY.x+1)+startX+1, (rightBottomXY.y+1)*unitHeight+startY+1, p2);
			}else{
			c.drawText(s, startX+1, (leftTopXY.y+1)*unitHeight+startY+1, p2);
			}
	}
	//备份反悔恢复区
	public void backUndo(){
		for(int x=0;x<unitX;x++){
			for(int y=0;y<unitY;y++){
				bbUndoUnits[x][y]=this.bbUnits[x][y];
			}
		}
		this.bbUndoScore=this.bbCurrentScore;
		this.undoFlag=true;
	}
	/**
	 * Clears the group found by the last getConUnitNum, then compacts. Mode 3 runs gravity, then
	 * column refill, then the row shift.
	 */
	public boolean drawAfterDismiss(){
		for(int l=0;l<bBlock.size();l++){	
			bbUnits[(bBlock.get(l)).x][(bBlock.get(l)).y]=IDLE;		
	    }
	    switch(bbMode){
	      case 0:
		      dealStandMode();
		      break;
	      case 1:
	    	  dealStandMode();
		      dealMoveMode();		
		      break;
	      case 2:
	    	  dealStandMode();
		      dealConMode();		
		      break;
	      case 3:
	    	  dealStandMode();
		      dealConMode();
		      dealMoveMode();
	      default:		  
	    }	
		    return true; 
	}
	
	/**
	 * Gravity first: scanning each column from the bottom, every IDLE slot pulls down the nearest
	 * non-IDLE cell above it, which keeps the stacking order. Then, scanning from the right, each
	 * empty column takes the nearest non-empty column to its left, which packs columns to the
	 * right and leaves the empty ones at the left.
	 */
	public void dealStandMode(){
		for(int x=0;x<unitX;x++){
		    for(int y=unitY-1;y>0;y--){
		        if(bbUnits[x][y]==IDLE){
		            for(int z=y-1;z>=0;z--){
		                if(bbUnits[x][z]!=IDLE){
		                    bbUnits[x][y]=bbUnits[x][z];
		                    bbUnits[x][z]=IDLE;
		                    break;
		                }
		            }
		        }
		    }
		}
		for(int x=unitX-1;x>=0;x--){
			  if(columnIsNull(x)){
				  for(int x2=x-1;x2>=0;x2--){
					  if(!columnIsNull(x2)){
						  for(int y=0;y<unitY;y++){
							 bbUnits[x][y]=bbUnits[x2][y];
							 bbUnits[x2][y]=IDLE;
						  }
						  break;
					  }
				  }
			  }
		  }
	}
	boolean columnIsNull(int x){
		boolean ret=true;
		for(int y=0;y<unitY;y++){
			if(bbUnits[x][y]!=IDLE){
				ret=false;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Within each row, scanning from the right, every IDLE slot pulls in the nearest non-IDLE cell
	 * to its left, so the cells in each row end up pushed to the right.
	 */
	public void dealMoveMode(){
	for(int y=0;y<unitY;y++){
		for(int x=unitX-1;x>=0;x--){
		    if(bbUnits[x][y]==IDLE){
		        for(int x2=x-1;x2>=0;x2--){
		            if(bbUnits[x2][y]!=IDLE){
		            bbUnits[x][y]=bbUnits[x2][y];
		            bbUnits[x2][y]=IDLE;
		            break;
		            }
		        }
		    }
		}
	 }
	}
	
	/**
	 * Finds the rightmost empty column; after dealStandMode every column to its left is empty too.
	 * Each of those columns, down to column 0, gets the current preview stack at its bottom, and a
	 * fresh preview is then drawn. Index 0 of the stack lands in the bottom row. If no column is
	 * empty, x2 ends at -1 and nothing is added.
	 */
	void dealConMode(){
		int x2=unitX-1;
		while(x2>=0){
			if(columnIsNull(x2)){
				break;
			}
			x2--;
		}
		while(x2>=0){
		 for(int y=unitY-1;y>unitY-1-bbNextUnits.length;y--){
		    Log.w(getClass().getName()+"dealConMode","x2="+x2+",y="+y);
		    bbUnits[x2][y]=this.bbNextUnits[unitY-1-y];
		    
          }
		 generateNextUnits();
		 x2--;
		}
	}
	public boolean canUndo(){		
		return undoFlag;
	}
	/**
	 * Restores the single snapshot and clears the flag, so only one step can be undone until
	 * backUndo runs again.
	 */
	public void unDo(){
		if(canUndo()){
			for(int x=0;x<unitX;x++){
				for(int y=0;y<unitY;y++){
					bbUnits[x][y]=bbUndoUnits[x][y];
				}
			}
			this.bbCurrentScore=bbUndoScore;
			undoFlag=false;
		}else{
			return;
		}		
	}
}
