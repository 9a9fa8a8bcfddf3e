/*
 * Brings roadside scenery into view by reusing pooled objects rather than creating new ones. Each
 * spawn method is called once per tick with a fast flag and keeps its own tick count. When that
 * count hits a multiple of the interval, which is shorter when fast and often re-rolled at random,
 * the method takes a pooled object, moves it to y 160, x -20, marks it alive and sets its side.
 * The sign and the windmill share signRandom to pick a side. The work signs form a construction
 * site timed by counter, and update() reads that site to set the road-work vibration flag.
 */
package com.hg.myfitnessracer.spawners;

import com.hg.myfitnessracer.objects.SideObject;
import com.hg.myfitnessracer.objects.Sign;
import com.hg.myfitnessracer.objects.Tree;
import com.hg.myfitnessracer.objects.WindMill;
import com.hg.myfitnessracer.objects.WorkSign;

import java.util.ArrayList;

public class SideobjectSpawner {

	
	/**
	 * Set by update() once the site has moved far enough, and cleared by update() as soon as no
	 * work sign is alive.
	 */
	private boolean roadWorkVibration=false;
	private boolean alive=false;
	private boolean disableRWSigns=false;
	/**
	 * True when the last work-sign call came from rightWorkSignSpawn and false after
	 * leftWorkSignSpawn.
	 */
	private boolean lastSpawn=false;
	/**
	 * Counts work-sign calls since resetBitmapChangeCounter and stops at 3, so the side setup,
	 * which runs only when it equals 1, happens once per reset.
	 */
	private int setBitmapCounter=0;
	/**
	 * Next work-sign slot for the repeated signs; it starts at 1 because slot 0 is placed
	 * separately at counter 0.
	 */
	int workSignIndex=1;
	
	ArrayList<Tree> treeList;
	ArrayList<SideObject> sideObjectList;
	ArrayList<WorkSign> workSignList;
	
	private boolean crash;
	/**
	 * Tick counts for each spawner; each wraps from 1001 to 0, and 0 is divisible by any interval,
	 * so the wrap tick is a due tick.
	 */
	private int counterTreeLeft, counterTreeRight;
	private int counterBushLeft, counterBushRight;
	private int counterSign, counterWindMill;
	/**
	 * Pool cursors: the left cursors run over the first half of their list and the right cursors
	 * over the second half.
	 */
	private int iTreeLeft, iTreeRight, iBushLeft, iBushRight;
	
	private int spawnY;
	private Sign sign;
	private WindMill windMill;
	/**
	 * Math.random()*2+1 lies in [1,3), so the cast gives 1 (left side) or 2 (right side).
	 */
	private int signRandom;
	/**
	 * Ticks since the construction site started; it is a float but is only ever incremented by 1.
	 */
	private float counter;
	
	public SideobjectSpawner(ArrayList<Tree> treeList, ArrayList<SideObject> sideObjectList, ArrayList<WorkSign> workSignList, Sign sign, WindMill windMill){
		this.treeList=treeList;
		this.sideObjectList=sideObjectList;
		this.workSignList=workSignList;
		alive=false;
		
		crash = false;
		counterTreeLeft=0;
		counterTreeRight=0;
		counterBushLeft=0;
		counterBushRight=0;
		counterSign=0;
		counterWindMill=0;
		iTreeLeft=0;
		// Splits the tree pool: with 10 trees the left cursor uses 0..4 and the right one uses
		// 5..9; with 7 trees the left uses 0..2 and the right 3..6.
		iTreeRight=0+treeList.size()/2;
		iBushLeft=0;
		iBushRight=0+sideObjectList.size()/2;
		
		
		this.sign=sign;
		this.windMill=windMill;
		signRandom=(int)(Math.random()*2+1);
		counter=0;
	}
	
	
	/**
	 * The interval (int)(Math.random()*5+10) is re-rolled on every call, giving 10..14 ticks when
	 * fast, so the modulus changes from tick to tick. The cursor advances before the alive check,
	 * so a slot that is still alive is skipped on that due tick rather than waited for.
	 */
	public void leftTreeSpawn(boolean fast){
		counterTreeLeft++;
		if(counterTreeLeft>1000){
			counterTreeLeft=0;
		}
		if(fast){
			if(counterTreeLeft%(int)(Math.random()*5+10)==0){
				iTreeLeft++;
				// Wraps within the left half: with 10 trees, index 5 goes back to 0.
				if(iTreeLeft > treeList.size()/2-1){
					iTreeLeft=0;
				}
				if(treeList.get(iTreeLeft).isAlive()==false){
					treeList.get(iTreeLeft).getPosition().setY(160);
					treeList.get(iTreeLeft).getPosition().setX(-20);
					treeList.get(iTreeLeft).setAlive(true);
					treeList.get(iTreeLeft).setRight(false);
		}}}
		else{
			// The slow interval is 20..24 ticks.
			if(counterTreeLeft%(int)(Math.random()*5+20)==0){
				iTreeLeft++;
				if(iTreeLeft > treeList.size()/2-1){
					iTreeLeft=0;
				}
				if(treeList.get(iTreeLeft).isAlive()==false){
					treeList.get(iTreeLeft).getPosition().setY(160);
					treeList.get(iTreeLeft).getPosition().setX(-20);
					treeList.get(iTreeLeft).setAlive(true);
					treeList.get(iTreeLeft).setRight(false);
		}}}
	}
	
	/**
	 * Same scheme as leftTreeSpawn, but over the second half of treeList and with the object set
	 * to the right side.
	 */
	public void rightTreeSpawn(boolean fast){
		counterTreeRight++;
		if(counterTreeRight>1000){
			counterTreeRight=0;
		}
		if(fast){
			if(counterTreeRight%(int)(Math.random()*5+10)==0){
				iTreeRight++;
				// With 10 trees, index 10 wraps back to 5, the start of the right half.
				if(iTreeRight > treeList.size()-1){
					iTreeRight=0+treeList.size()/2;
				}
				if(treeList.get(iTreeRight).isAlive()==false){
					treeList.get(iTreeRight).getPosition().setY(160);
					treeList.get(iTreeRight).getPosition().setX(-20);
					treeList.get(iTreeRight).setAlive(true);
					treeList.get(iTreeRight).setRight(true);
		}} }
		else{
			if(counterTreeRight%(int)(Math.random()*5+20)==0){
				iTreeRight++;
				if(iTreeRight > treeList.size()-1){
					iTreeRight=0+treeList.size()/2;
				}
				if(treeList.get(iTreeRight).isAlive()==false){
					treeList.get(iTreeRight).getPosition().setY(160);
					treeList.get(iTreeRight).getPosition().setX(-20);
					treeList.get(iTreeRight).setAlive(true);
					treeList.get(iTreeRight).setRight(true);
		}} }
	
	}
	
	/**
	 * Bushes come from sideObjectList and spawn more often than trees: every 5..9 ticks when fast
	 * and 10..14 when slow.
	 */
	public void leftBushSpawn(boolean fast){
		counterBushLeft++;
		if(counterBushLeft>1000){
			counterBushLeft=0;
		}
		if(fast){
			if(counterBushLeft%(int)(Math.random()*5+5)==0){
				iBushLeft++;
				if(iBushLeft > sideObjectList.size()/2-1){
					iBushLeft=0;
				}
				if(sideObjectList.get(iBushLeft).isAlive()==false){
					sideObjectList.get(iBushLeft).getPosition().setY(160);
					sideObjectList.get(iBushLeft).getPosition().setX(-20);
					sideObjectList.get(iBushLeft).setAlive(true);
					sideObjectList.get(iBushLeft).setRight(false);
		}}}
		else{
			if(counterBushLeft%(int)(Math.random()*5+10)==0){
				iBushLeft++;
				if(iBushLeft > sideObjectList.size()/2-1){
					iBushLeft=0;
				}
				if(sideObjectList.get(iBushLeft).isAlive()==false){
					sideObjectList.get(iBushLeft).getPosition().setY(160);
					sideObjectList.get(iBushLeft).getPosition().setX(-20);
					sideObjectList.get(iBushLeft).setAlive(true);
					sideObjectList.get(iBushLeft).setRight(false);
		}}}
	
	}
	
	/**
	 * Mirrors leftBushSpawn over the second half of sideObjectList.
	 */
	public void rightBushSpawn(boolean fast){
		counterBushRight++;
		if(counterBushRight>1000){
			counterBushRight=0;
		}
		if(fast){
			if(counterBushRight%(int)(Math.random()*5+5)==0){
				iBushRight++;
				if(iBushRight > sideObjectList.size()-1){
					iBushRight=0+sideObjectList.size()/2;
				}
				if(sideObjectList.get(iBushRight).isAlive()==false){
					sideObjectList.get(iBushRight).getPosition().setY(160);
					sideObjectList.get(iBushRight).getPosition().setX(-20);
					sideObjectList.get(iBushRight).setAlive(true);
					sideObjectList.get(iBushRight).setRight(true);
		}} }
		else{
			if(counterBushRight%(int)(Math.random()*5+10)==0){
				iBushRight++;
				if(iBushRight > sideObjectList.size()-1){
					iBushRight=0+sideObjectList.size()/2;
				}
				if(sideObjectList.get(iBushRight).isAlive()==false){
					sideObjectList.get(iBushRight).getPosition().setY(160);
					sideObjectList.get(iBushRight).getPosition().setX(-20);
					sideObjectList.get(iBushRight).setAlive(true);
					sideObjectList.get(iBushRight).setRight(true);
		}} }
	
	}
	
	/**
	 * Uses fixed intervals of 150 ticks when fast and 300 when slow. If the sign is still alive on
	 * a due tick, that chance is lost and signRandom stays as it was, so the side is kept for the
	 * next try.
	 */
	public void signSpawn(boolean fast){
		counterSign++;
		if(counterSign>1000){
			counterSign=0;
		}
		switch(signRandom){
		case 1: if(fast){
				if(counterSign%150==0){
					if(sign.isAlive()==false){
						sign.getPosition().setY(160);
						sign.getPosition().setX(-20);
						sign.setAlive(true);
						sign.setRight(false);
						signRandom=(int)(Math.random()*2+1);
					}
				}
			} else{
				if(counterSign%300==0){
					if(sign.isAlive()==false){
						sign.getPosition().setY(160);
						sign.getPosition().setX(-20);
						sign.setAlive(true);
						sign.setRight(false);
						signRandom=(int)(Math.random()*2+1);
					}
				}
			}
			break;
		case 2:if(fast){
				if(counterSign%150==0){
					if(sign.isAlive()==false){
						sign.getPosition().setY(160);
						sign.getPosition().setX(-20);
						sign.setAlive(true);
						sign.setRight(true);
						signRandom=(int)(Math.random()*2+1);
					}
				}
			} else{
				if(counterSign%300==0){
					if(sign.isAlive()==false){
						sign.getPosition().setY(160);
						sign.getPosition().setX(-20);
						sign.setAlive(true);
						sign.setRight(true);
						signRandom=(int)(Math.random()*2+1);
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Shares signRandom with signSpawn, so a spawn of either object re-rolls the side for both.
	 * The interval is random, 150..299 ticks when fast and 200..399 when slow, and is re-rolled on
	 * every call.
	 */
	public void windMillSpawn(boolean fast){
		counterWindMill++;
		if(counterWindMill>1000){
			counterWindMill=0;
		}
		switch(signRandom){
		case 1:if(fast){
				if(counterWindMill%(int)(Math.random()*150+150)==0){
					if(windMill.isAlive()==false){
						windMill.getPosition().setY(160);
						windMill.getPosition().setX(-20);
						windMill.setAlive(true);
						windMill.setRight(false);
						signRandom=(int)(Math.random()*2+1);
					}
				}
			} else{
				if(counterWindMill%(int)(Math.random()*200+200)==0){
					if(windMill.isAlive()==false){
						windMill.getPosition().setY(160);
						windMill.getPosition().setX(-20);
						windMill.setAlive(true);
						windMill.setRight(false);
						signRandom=(int)(Math.random()*2+1);
					}
				}
			}
			break;
		case 2:if(fast){
				if(counterWindMill%(int)(Math.random()*150+150)==0){
					if(windMill.isAlive()==false){
						windMill.getPosition().setY(160);
						windMill.getPosition().setX(-20);
						windMill.setAlive(true);
						windMill.setRight(true);
						signRandom=(int)(Math.random()*2+1);
					}
				}
			} else{
				if(counterWindMill%(int)(Math.random()*200+200)==0){
					if(windMill.isAlive()==false){
						windMill.getPosition().setY(160);
						windMill.getPosition().setX(-20);
						windMill.setAlive(true);
						windMill.setRight(true);
						signRandom=(int)(Math.random()*2+1);
					}
				}
			}
			break;
		}
	}
	
	/**
	 * The first call after resetBitmapChangeCounter sets every work sign to the left and runs its
	 * barricade setup. At counter 0 it places sign 0; after 50 ticks it places the next sign every
	 * 5 ticks when fast or every 10 when slow. Unlike the scenery spawners, it places a sign
	 * without checking whether it is alive.
	 */
	public void leftWorkSignSpawn(boolean fast){
		if(setBitmapCounter<3){
			setBitmapCounter++;
		}
		if (setBitmapCounter==1){
			for(int i=0;i<workSignList.size();i++){
				workSignList.get(i).setLeft(true);
				workSignList.get(i).barricade();
				workSignList.get(i).barricadeSign();
			}
		}
		lastSpawn=false;
		// Counter is 0 only on the first call after construction or after
		// resetConstructionSiteCounter, so sign 0 is placed once per site.
		if(counter==0){
			workSignList.get(0).getPosition().setY(160);
			workSignList.get(0).getPosition().setX(-20);
			workSignList.get(0).setAlive(true);
			workSignList.get(0).setRight(false);
			workSignList.get(0).setHittet(false);			
		}
		counter+=1;
		// For example, when fast the first repeated sign comes at counter 55, then 60 and 65; when
		// slow it comes at 60, then 70.
		if(counter>50){
		if (fast){	if(counter%5==0){
				// After the 50-tick delay, signs 1..size-1 are reused in turn and index 0 is never
				// picked again. The field workSignIndex is shared with rightWorkSignSpawn.
				if(workSignIndex>workSignList.size()-1){
					workSignIndex=1;
				}
				workSignList.get(workSignIndex).getPosition().setY(160);
				workSignList.get(workSignIndex).getPosition().setX(-20);
				workSignList.get(workSignIndex).setAlive(true);
				workSignList.get(workSignIndex).setRight(false);
				workSignList.get(workSignIndex).setHittet(false);
				workSignIndex++;
			}
		} else{
			if(counter%10==0){
				if(workSignIndex>workSignList.size()-1){
					workSignIndex=1;
				}
				workSignList.get(workSignIndex).getPosition().setY(160);
				workSignList.get(workSignIndex).getPosition().setX(-20);
				workSignList.get(workSignIndex).setAlive(true);
				workSignList.get(workSignIndex).setRight(false);
				workSignList.get(workSignIndex).setHittet(false);
				workSignIndex++;
		}}}
	}
	
	/**
	 * Mirrors leftWorkSignSpawn with every side set to the right.
	 */
	public void rightWorkSignSpawn (boolean fast){	
		if(setBitmapCounter<3){
			setBitmapCounter++;
		}
		if (setBitmapCounter==1){
			for(int i=0;i<workSignList.size();i++){
				workSignList.get(i).setLeft(false);
				workSignList.get(i).barricade();
				workSignList.get(i).barricadeSign();
			}
		}
		lastSpawn=true;
		if(counter==0){
			workSignList.get(0).getPosition().setY(160);
			workSignList.get(0).getPosition().setX(-20);
			workSignList.get(0).setAlive(true);
			workSignList.get(0).setRight(true);
			workSignList.get(0).setHittet(false);			
		}
		counter+=1;
		if(counter>50){
		if (fast){	if(counter%5==0){
				if(workSignIndex>workSignList.size()-1){
					workSignIndex=1;
				}
				workSignList.get(workSignIndex).getPosition().setY(160);
				workSignList.get(workSignIndex).getPosition().setX(-20);
				workSignList.get(workSignIndex).setAlive(true);
				workSignList.get(workSignIndex).setRight(true);
				workSignList.get(workSignIndex).setHittet(false);
				workSignIndex++;
			} 
		} else{
			if(counter%10==0){
				if(workSignIndex>workSignList.size()-1){
					workSignIndex=1;
				}
				workSignList.get(workSignIndex).getPosition().setY(160);
				workSignList.get(workSignIndex).getPosition().setX(-20);
				workSignList.get(workSignIndex).setAlive(true);
				workSignList.get(workSignIndex).setRight(true);
				workSignList.get(workSignIndex).setHittet(false);
				workSignIndex++;
		}}}			
	}
	
	/**
	 * Meant to run each tick, and it needs at least two work signs. Vibration starts once sign 1
	 * is below y 280 while sign 0 is no longer alive. The disable flag is passed to every sign on
	 * each call.
	 */
	public void update(){
		alive=false;
		if(workSignList.get(1).getPosition().getY()>280 && workSignList.get(0).isAlive()==false){
			roadWorkVibration=true;
		}
		for(int i=0; i<workSignList.size(); i++){
			if (workSignList.get(i).isAlive()){
				alive=true;
			}
			workSignList.get(i).setDisableWorkSign(disableRWSigns);
		}		
			
		// Checked after the start condition, so a site with no live sign clears the flag even in
		// the same call that set it.
		if(alive==false){
			roadWorkVibration=false;
		}
	}

	
	public boolean isRoadWorkVibration() {
		return roadWorkVibration;
	}

	public void setRoadWorkVibration(boolean roadWorkVibration) {
		this.roadWorkVibration = roadWorkVibration;
	}

	public boolean isDisableRWSigns() {
		return disableRWSigns;
	}
	
	public void setDisableRWSigns(boolean disableRWSigns) {
		this.disableRWSigns = disableRWSigns;
	}
	
	public void setWorkSignIndex(int workSignIndex) {
		this.workSignIndex = workSignIndex;
	}
	
	/**
	 * workSignIndex can equal size right after the last sign spawns. In that case size-1 is
	 * returned: with 6 signs, a workSignIndex of 6 reads as 5.
	 */
	public int getWorkSignIndex() {
		if(workSignIndex<workSignList.size()){
			return this.workSignIndex;
		}
		else{
			return workSignList.size()-1;
		}
	}
	
	/**
	 * Tells which side the current construction site was placed on.
	 */
	public boolean getLastSpawn(){
		return lastSpawn;
	}
	
	/**
	 * Makes the next work-sign call redo the side and barricade setup.
	 */
	public void resetBitmapChangeCounter(){
		setBitmapCounter=0;
	}
	
	/**
	 * Starts a new site, so the next call places sign 0 again; workSignIndex is not reset here.
	 */
	public void resetConstructionSiteCounter(){
		counter=0;

	}
}
