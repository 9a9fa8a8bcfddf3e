package com.hg.myfitnessracer.spawners;

import com.hg.myfitnessracer.objects.CurveSign;

import java.util.ArrayList;

/**
 * Reuses curve signs in rotation, whether or not they are still alive. Left and right calls share
 * one counter and one index.
 */
public class SignSpawner {

	
	ArrayList<CurveSign> signList;
	
	
	private float counter;
	
	public SignSpawner(ArrayList<CurveSign> signList){
		this.signList=signList;

		counter=0;
	}
	
	int i=0;
	
	/**
	 * Spawns every 15 ticks when fast and every 25 when slow. i is advanced before use, so the
	 * first spawn takes index 1 if the list has one.
	 */
	public void rightSpawn(boolean fast){		
		counter+=1;
		if(fast){
			if(counter%15==0){
				i++;
				if (i>signList.size()-1){
				i=0;}
				
				signList.get(i).getPosition().setY(160);
				signList.get(i).getPosition().setX(-20);
				signList.get(i).setAlive(true);
				signList.get(i).setRight(true);
			}
		}
		else{
			if(counter%25==0){
				i++;
				if (i>signList.size()-1){
				i=0;}
				
				signList.get(i).getPosition().setY(160);
				signList.get(i).getPosition().setX(-20);
				signList.get(i).setAlive(true);
				signList.get(i).setRight(true);
			}
		}
	}
	
	public void leftSpawn(boolean fast){		
		counter+=1;
		if(fast){
			if(counter%15==0){
				i++;
				if (i>signList.size()-1){
				i=0;}
				
				signList.get(i).getPosition().setY(160);
				signList.get(i).getPosition().setX(-20);
				signList.get(i).setAlive(true);
				signList.get(i).setRight(false);
			}
		}
		else{
			if(counter%25==0){
				i++;
				if (i>signList.size()-1){
				i=0;}
				
				signList.get(i).getPosition().setY(160);
				signList.get(i).getPosition().setX(-20);
				signList.get(i).setAlive(true);
				signList.get(i).setRight(false);
			}
		}
		
	}
}
