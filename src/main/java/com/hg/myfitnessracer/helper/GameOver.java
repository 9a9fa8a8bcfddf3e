/*
 * Declares an empty public GameOver class with no fields, methods or behavior.
 */
package com.hg.myfitnessracer.helper;

public class GameOver {

}
