package com.hg.myfitnessracer.framework;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * GraphicsLoader loads all the images from the assets, while starting the application
 * 
 */
public class GraphicsLoader {
	
	private static ArrayList<String> completePaths = new ArrayList<String>();
	private static ArrayList<String> fileNames = new ArrayList<String>();
	
	private static Context context;

	/**
	 * One static map holds every bitmap, keyed by file name without extension. Equal names in
	 * different folders overwrite each other, and the last one loaded wins.
	 */
	private static HashMap<String, Bitmap> bitmapHashMap;
	
	public GraphicsLoader(Context context){
		GraphicsLoader.context = context;
		init();
	}
	
	/**
	 * Builds the map and then drops the path lists. getBitmapWithName can rerun this later using
	 * the last context stored by the constructor.
	 */
	private static void init(){
		bitmapHashMap = new HashMap<String, Bitmap>();
		
		completePaths = new ArrayList<String>();
		fileNames = new ArrayList<String>();
		
		setPathsAndFileNames();
		loadAllfilesIntoHashmap();
		
		completePaths.clear();
		fileNames.clear();
		
		// The lists are nulled after loading, so the folder scan only works inside init, which
		// recreates them first.
		completePaths = null;
		fileNames = null;
	}
	
	public static Bitmap getBitmapWithName(String fileName){
		if(bitmapHashMap == null){
			// A lazy reload needs the constructor to have run at least once so that context is
			// set.
			init();
		}
		return bitmapHashMap.get(fileName);
	}
	
	private static void setPathsAndFileNames(){
		addPathsAndFileNamesFromFolder("graphics");
	}
	
	//adds all plain filenames and filename with path to the lists
	private static void addPathsAndFileNamesFromFolder(String path){
		String [] list = new String[0];
		try {
			list = context.getAssets().list(path);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		for (String str: list) {
			//if the filename contains .jpg or .png a graphic file is found
			if(isGraphicFile(str)){
				// The key is the name before the first dot, so "car.red.png" becomes "car".
				fileNames.add(str.substring(0,str.indexOf(".")));
				completePaths.add(path.concat("/" + str));
			}
			//if no real file was found, call the method again with the folderpath
			else{
				// Any entry without .jpg or .png in its name is treated as a folder and listed
				// recursively.
				addPathsAndFileNamesFromFolder(path.concat("/" + str));
			}
		}
	}
	
	//load all files into the hashmap
	private static void loadAllfilesIntoHashmap(){
		for(int i = 0; i < fileNames.size(); i++){
			// Both lists are filled in lockstep, so index i pairs a key with its path.
			bitmapHashMap.put(fileNames.get(i), getBitmapFromAssets(completePaths.get(i)));
		}
	}
	
	//get bitmap from path
	private static Bitmap getBitmapFromAssets(String path){
		AssetManager assetManager = context.getAssets();
		InputStream istr = null;
		try {
			istr = assetManager.open(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		try {
			if (istr != null) {
				istr.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	//checks if the file is a graphic
	private static boolean isGraphicFile(String file){
		// Uses contains rather than endsWith, so the extension may appear anywhere in the name.
		if(file.contains(".jpg")
		|| file.contains(".png")){
			return true;
		}
		else{
			return false;
		}
	}
}
