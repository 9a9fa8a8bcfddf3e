/*
 * Places curve signs from a pool in turn, reusing a slot whether or not it is alive. rightSpawn
 * and leftSpawn share one tick counter and one cursor, so calls to both sides advance the same
 * cycle.
 */
package com.hg.myfitnessracer.spawners;

import com.hg.myfitnessracer.objects.CurveSign;

import java.util.ArrayList;

public class SignSpawner {

	
	ArrayList<CurveSign> signList;
	
	
	/**
	 * Ticks counted by both spawn methods together.
	 */
	private float counter;
	
	public SignSpawner(ArrayList<CurveSign> signList){
		this.signList=signList;

		counter=0;
	}
	
	/**
	 * Starts at 0, but the cursor is advanced before each use.
	 */
	int signIndex=0;
	
	/**
	 * Spawns every 15 ticks when fast and every 25 when slow. signIndex is advanced before use, so
	 * the first spawn takes index 1 if the list has one.
	 */
	public void rightSpawn(boolean fast){		
		counter+=1;
		if(fast){
			if(counter%15==0){
				signIndex++;
				if (signIndex>signList.size()-1){
				signIndex=0;}
				
				signList.get(signIndex).getPosition().setY(160);
				signList.get(signIndex).getPosition().setX(-20);
				signList.get(signIndex).setAlive(true);
				signList.get(signIndex).setRight(true);
			}
		}
		else{
			if(counter%25==0){
				signIndex++;
				if (signIndex>signList.size()-1){
				signIndex=0;}
				
				signList.get(signIndex).getPosition().setY(160);
				signList.get(signIndex).getPosition().setX(-20);
				signList.get(signIndex).setAlive(true);
				signList.get(signIndex).setRight(true);
			}
		}
	}
	
	/**
	 * Same timing as rightSpawn with the side set to left; a one-sign list always reuses index 0.
	 */
	public void leftSpawn(boolean fast){		
		counter+=1;
		if(fast){
			if(counter%15==0){
				signIndex++;
				if (signIndex>signList.size()-1){
				signIndex=0;}
				
				signList.get(signIndex).getPosition().setY(160);
				signList.get(signIndex).getPosition().setX(-20);
				signList.get(signIndex).setAlive(true);
				signList.get(signIndex).setRight(false);
			}
		}
		else{
			if(counter%25==0){
				signIndex++;
				if (signIndex>signList.size()-1){
				signIndex=0;}
				
				signList.get(signIndex).getPosition().setY(160);
				signList.get(signIndex).getPosition().setX(-20);
				signList.get(signIndex).setAlive(true);
				signList.get(signIndex).setRight(false);
			}
		}
		
	}
}
