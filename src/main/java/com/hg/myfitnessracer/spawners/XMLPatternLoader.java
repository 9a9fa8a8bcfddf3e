/*
 * Loads spawn patterns from the SpawnPatterns.xml asset into one PatternCategory tree, grouped by
 * a difficulty string and a pattern type string. The constructor opens the asset and attaches it
 * to an Android pull parser, and parseXML then walks the events once, creating the container when
 * the document starts. The text of categoryname and patterntypename elements is kept in the
 * difficulty and type fields, and every later pattern, position, lane and speed tag is routed by
 * that pair to one of nine difficulty groups and one of three type lists. A pattern tag appends a
 * new Pattern, and position, lane and speed append values to the newest Pattern of the same list,
 * so they must come after it. parseXML consumes the parser and closes the stream, so each loader
 * serves one parse.
 */
package com.hg.myfitnessracer.spawners;

import android.content.Context;
import android.util.Xml;

import com.hg.myfitnessracer.spawnPattern.Pattern;
import com.hg.myfitnessracer.spawnPattern.PatternCategory;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each instance owns one parser bound to one asset stream, so reading the asset again needs a new
 * loader. Its fields carry state from one tag event to the next within a parse.
 */
public class XMLPatternLoader {

	/**
	 * Created during field initialization, before the constructor body runs, so the constructor
	 * can configure it and attach the asset stream. The parser reports one event per next() call.
	 */
	private XmlPullParser parser = Xml.newPullParser();
	/**
	 * Kept as a field because the parser reads from it lazily during parseXML. It stays open from
	 * construction until parseXML closes it in its finally block.
	 */
	private InputStream inputStream;
	/**
	 * Built fresh at the START_DOCUMENT event and returned by parseXML. parseXML also resets it to
	 * null before each parse.
	 */
	private PatternCategory patternCategories;
	/**
	 * Scratch field for the name of the current start tag. It is compared with equals against
	 * literal tag names, so matching is exact and case-sensitive.
	 */
	String name =  null;
	/**
	 * Scratch field for the text of the last element read with nextText. It holds the raw content,
	 * including any whitespace around it in the XML.
	 */
	String text =  null;
	
	/**
	 * Last categoryname text seen. It stays set across later patterntype and pattern elements, so
	 * each pattern inherits the most recent category until another categoryname replaces it. It
	 * starts null, so a pattern, position, lane or speed tag before any categoryname would throw
	 * NullPointerException at difficulty.equals.
	 */
	String difficulty = null;
	/**
	 * Last patterntypename text seen, with the same carry-over rule as difficulty. It must be
	 * normal, small or up to select a list. It must also be set before the first pattern-level
	 * tag, because it is dereferenced there.
	 */
	String type = null;
	
	
	
	/**
	 * Opens the asset and attaches it to the parser; no parsing happens here. Both checked
	 * exceptions are caught and printed rather than rethrown. Construction therefore returns even
	 * when the asset cannot be opened or the parser rejects the input, despite the throws clause.
	 */
	public XMLPatternLoader(Context context) throws XmlPullParserException, IOException{
		try {
			// Opened through the context's AssetManager, so the name is a path relative to the
			// app's assets folder.
			inputStream = context.getAssets().open("SpawnPatterns.xml");
			// With namespace processing off, getName returns the tag as written, prefix included,
			// which is what the literal comparisons in parseXML expect. XmlPullParser features
			// must be set before the first next() call.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			// A null encoding lets the parser detect the encoding from the stream itself. Right
			// after this call the parser's current event is START_DOCUMENT, and parseXML relies on
			// that.
			parser.setInput(inputStream, null);
		} catch (XmlPullParserException e) {
			// Only the trace is printed. The caller gets a loader with no signal that setup
			// failed.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Walks every event of the document in one pass and returns the filled container. Data moves
	 * in a fixed order: the categoryname and patterntypename texts set the routing pair, a pattern
	 * tag appends a new Pattern to the routed list, and position, lane and speed tags append to
	 * that newest Pattern. NumberFormatException from a malformed number and
	 * XmlPullParserException from bad markup propagate to the caller.
	 */
	public PatternCategory parseXML() throws XmlPullParserException, IOException{
		// Right after setInput the parser sits on START_DOCUMENT, so the first pass through the
		// switch creates the container before any tag is seen.
		int eventType = parser.getEventType();
		// Reset so that nothing from an earlier call leaks into the result. If the loop never sees
		// START_DOCUMENT, the method returns null.
		patternCategories = null;
		// END_TAG, TEXT and other events fall to the default branch. Only start tags carry data
		// here. The asset is closed also when a tag throws.
		try {
		// Stops once the parser reports END_DOCUMENT. Each iteration handles the current event and
		// then advances at the bottom of the loop.
		while(eventType != XmlPullParser.END_DOCUMENT){
	             switch (eventType){
	                 case XmlPullParser.START_DOCUMENT:
	                 	// The only place the container is created. It exists before any pattern
	                 	// tag because START_DOCUMENT is always the first event.
	                 	patternCategories = new PatternCategory();
	                     break;
	                 case XmlPullParser.START_TAG:
	                 	// The tag name decides what is read. Any name not tested below leaves all
	                 	// state unchanged.
	                 	name = parser.getName();
	                     
	                     // category, patterntype and car act as wrappers and trigger no work.
	                     // Routing depends only on the text of categoryname and patterntypename,
	                     // not on nesting. A pattern therefore lands in the list named by the last
	                     // pair read, wherever it sits in the tree.
	                     if (name.equals("category")){
	                     
	                     }else if (name.equals("categoryname")){
	                         // nextText returns the element's text and leaves the parser on its
	                         // END_TAG. The element must contain only text, because nextText
	                         // throws XmlPullParserException when it meets a nested start tag.
	                         text = parser.nextText();
	                         // The category text becomes the first routing key. Whitespace around
	                         // it is kept, so the XML must hold the bare string, such as easy, for
	                         // the equals tests to match.
	                         difficulty = text;
	                     }
	                     else if (name.equals("patterntype")){
	                     
	                     }
	                     else if (name.equals("patterntypename")){
	                         // Second routing key. Example: after categoryname medium and
	                         // patterntypename small, the next pattern tag goes to
	                         // getMedium().getSmall(), and later ones keep going there until
	                         // either key changes.
	                         type = parser.nextText();
	                     }
	                     else if (name.equals("pattern")){
	                     // Three separate if-else chains test the pair: the plain difficulties
	                     // here, then the RwLeft and RwRight chains below. The nine difficulty
	                     // strings are distinct, so at most one branch across the three chains
	                     // fires and a pattern is added at most once. When nothing matches, for
	                     // example type left or difficulty Easy with a capital, the pattern is
	                     // silently dropped. Its position, lane and speed values are dropped too,
	                     // since those chains test the same pairs.
	                     if(difficulty.equals("easy") && type.equals("normal"))
	                     {
	                     	// An empty Pattern is appended as the last element. The position, lane
	                     	// and speed tags that follow fill it by reading index size()-1 of this
	                     	// same list.
	                     	patternCategories.getEasy().getNormal().add(new Pattern());
	                     }
	                     else if(difficulty.equals("easy") && type.equals("small"))
	                     {
	                     	patternCategories.getEasy().getSmall().add(new Pattern());
	                     }
	                     else if(difficulty.equals("easy") && type.equals("up"))
	                     {
	                     	patternCategories.getEasy().getUp().add(new Pattern());
	                     }
	                     else if(difficulty.equals("medium") && type.equals("normal"))
	                     {
	                     	// Example: categoryname medium, patterntypename normal, then two
	                     	// pattern tags leave getMedium().getNormal() two elements longer.
	                     	// Values read after the second pattern tag fill only the second
	                     	// Pattern.
	                     	patternCategories.getMedium().getNormal().add(new Pattern());
	                     }
	                     else if(difficulty.equals("medium") && type.equals("small"))
	                     {
	                     	patternCategories.getMedium().getSmall().add(new Pattern());
	                     }
	                     else if(difficulty.equals("medium") && type.equals("up"))
	                     {
	                     	patternCategories.getMedium().getUp().add(new Pattern());
	                     }
	                     else if(difficulty.equals("hard") && type.equals("normal"))
	                     {
	                     	patternCategories.getHard().getNormal().add(new Pattern());
	                     }
	                     else if(difficulty.equals("hard") && type.equals("small"))
	                     {
	                     	patternCategories.getHard().getSmall().add(new Pattern());
	                     }
	                     else if(difficulty.equals("hard") && type.equals("up"))
	                     {
	                     	// Last plain-difficulty branch. An RwLeft or RwRight difficulty
	                     	// matches nothing in this chain and is tested by the independent
	                     	// chains that follow.
	                     	patternCategories.getHard().getUp().add(new Pattern());
	                     }
	                     
	                     //RW
	                     if(difficulty.equals("easyRwLeft") && type.equals("normal"))
	                     {
	                     	// Starts with if rather than else if, so this chain is tested even
	                     	// after a plain branch matched. It cannot add a second Pattern,
	                     	// because difficulty holds only one value at a time.
	                     	patternCategories.getEasyRwLeft().getNormal().add(new Pattern());
	                     }
	                     else if(difficulty.equals("easyRwLeft") && type.equals("small"))
	                     {
	                     	patternCategories.getEasyRwLeft().getSmall().add(new Pattern());
	                     }
	                     else if(difficulty.equals("easyRwLeft") && type.equals("up"))
	                     {
	                     	patternCategories.getEasyRwLeft().getUp().add(new Pattern());
	                     }
	                     else if(difficulty.equals("mediumRwLeft") && type.equals("normal"))
	                     {
	                     	patternCategories.getMediumRwLeft().getNormal().add(new Pattern());
	                     }
	                     else if(difficulty.equals("mediumRwLeft") && type.equals("small"))
	                     {
	                     	patternCategories.getMediumRwLeft().getSmall().add(new Pattern());
	                     }
	                     else if(difficulty.equals("mediumRwLeft") && type.equals("up"))
	                     {
	                     	patternCategories.getMediumRwLeft().getUp().add(new Pattern());
	                     }
	                     else if(difficulty.equals("hardRwLeft") && type.equals("normal"))
	                     {
	                     	// Example: categoryname hardRwLeft with patterntypename normal routes
	                     	// here. The comparison uses the full string, so hardRwleft with a
	                     	// lowercase l reaches no branch.
	                     	patternCategories.getHardRwLeft().getNormal().add(new Pattern());
	                     }
	                     else if(difficulty.equals("hardRwLeft") && type.equals("small"))
	                     {
	                     	patternCategories.getHardRwLeft().getSmall().add(new Pattern());
	                     }
	                     else if(difficulty.equals("hardRwLeft") && type.equals("up"))
	                     {
	                     	patternCategories.getHardRwLeft().getUp().add(new Pattern());
	                     }
	                     
	                     // Third independent chain, for the RwRight group, testing the same three
	                     // types as the other two.
	                     if(difficulty.equals("easyRwRight") && type.equals("normal"))
	                     {
	                     	patternCategories.getEasyRwRight().getNormal().add(new Pattern());
	                     }
	                     else if(difficulty.equals("easyRwRight") && type.equals("small"))
	                     {
	                     	patternCategories.getEasyRwRight().getSmall().add(new Pattern());
	                     }
	                     else if(difficulty.equals("easyRwRight") && type.equals("up"))
	                     {
	                     	patternCategories.getEasyRwRight().getUp().add(new Pattern());
	                     }
	                     else if(difficulty.equals("mediumRwRight") && type.equals("normal"))
	                     {
	                     	patternCategories.getMediumRwRight().getNormal().add(new Pattern());
	                     }
	                     else if(difficulty.equals("mediumRwRight") && type.equals("small"))
	                     {
	                     	patternCategories.getMediumRwRight().getSmall().add(new Pattern());
	                     }
	                     else if(difficulty.equals("mediumRwRight") && type.equals("up"))
	                     {
	                     	patternCategories.getMediumRwRight().getUp().add(new Pattern());
	                     }
	                     else if(difficulty.equals("hardRwRight") && type.equals("normal"))
	                     {
	                     	patternCategories.getHardRwRight().getNormal().add(new Pattern());
	                     }
	                     else if(difficulty.equals("hardRwRight") && type.equals("small"))
	                     {
	                     	patternCategories.getHardRwRight().getSmall().add(new Pattern());
	                     }
	                     else if(difficulty.equals("hardRwRight") && type.equals("up"))
	                     {
	                     	// Nine difficulty groups times three types give 27 lists. Each list
	                     	// has a branch here and a matching branch in each of the position,
	                     	// lane and speed sections, so adding a group or type means editing all
	                     	// four places.
	                     	patternCategories.getHardRwRight().getUp().add(new Pattern());
	                     }
	                     }else if (name.equals("car")){
	                     
	                     }
	                     else if (name.equals("position")){
	                         // Read before the pair is examined, so the parser moves past the
	                         // element even when no branch matches and the value is discarded.
	                         text = parser.nextText();
	                     
	                         // Appends to the start-position list of the newest Pattern in the
	                         // routed list. That list must already hold a Pattern; otherwise
	                         // size()-1 asks for index -1. Integer.parseInt needs bare digits with
	                         // an optional sign, so whitespace around the number or a decimal
	                         // point throws NumberFormatException.
	                         if(difficulty.equals("easy") && type.equals("normal"))
	 	                     {
	 	                     	// Example: with difficulty easy and type normal, if
	 	                     	// getEasy().getNormal() holds three patterns, the value goes to
	 	                     	// get(2).getStartPosition(). A text of 40 becomes the Integer 40,
	 	                     	// appended after any earlier positions, so repeated position tags
	 	                     	// accumulate in file order.
	 	                     	patternCategories.getEasy().getNormal().get(
	 	                     	patternCategories.getEasy().getNormal().size()-1).getStartPosition().add(
	 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("easy") && type.equals("small"))
	 	                     {
	 	                    	patternCategories.getEasy().getSmall().get(
 	                     	patternCategories.getEasy().getSmall().size()-1).getStartPosition().add(
 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("easy") && type.equals("up"))
	 	                     {
	 	                    	patternCategories.getEasy().getUp().get(
 	                     	patternCategories.getEasy().getUp().size()-1).getStartPosition().add(
 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("medium") && type.equals("normal"))
	 	                     {
	 	                     	patternCategories.getMedium().getNormal().get(
	 	                     	patternCategories.getMedium().getNormal().size()-1).getStartPosition().add(
	 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("medium") && type.equals("small"))
	 	                     {
	 	                    	patternCategories.getMedium().getSmall().get(
 	                     	patternCategories.getMedium().getSmall().size()-1).getStartPosition().add(
 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("medium") && type.equals("up"))
	 	                     {
	 	                    	patternCategories.getMedium().getUp().get(
 	                     	patternCategories.getMedium().getUp().size()-1).getStartPosition().add(
 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("hard") && type.equals("normal"))
	 	                     {
	 	                    	patternCategories.getHard().getNormal().get(
 	                     	patternCategories.getHard().getNormal().size()-1).getStartPosition().add(
 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("hard") && type.equals("small"))
	 	                     {
	 	                    	patternCategories.getHard().getSmall().get(
 	                     	patternCategories.getHard().getSmall().size()-1).getStartPosition().add(
 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("hard") && type.equals("up"))
	 	                     {
	 	                    	// Last plain branch for positions. RwLeft and RwRight positions go
	 	                    	// through the two independent chains below, which mirror the
	 	                    	// pattern chains exactly.
	 	                    	patternCategories.getHard().getUp().get(
 	                     	patternCategories.getHard().getUp().size()-1).getStartPosition().add(
 	                     	Integer.parseInt(text));
	 	                     }
	 	                     
	 	                    //RW
	 	                     if(difficulty.equals("easyRwLeft") && type.equals("normal"))
	 	                     {
	 	                     	// Same lookup for the RwLeft group: the newest Pattern of the
	 	                     	// routed list receives the value.
	 	                     	patternCategories.getEasyRwLeft().getNormal().get(
	 	                     	patternCategories.getEasyRwLeft().getNormal().size()-1).getStartPosition().add(
	 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("easyRwLeft") && type.equals("small"))
	 	                     {
	 	                    	patternCategories.getEasyRwLeft().getSmall().get(
 		                     	patternCategories.getEasyRwLeft().getSmall().size()-1).getStartPosition().add(
 		                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("easyRwLeft") && type.equals("up"))
	 	                     {
	 	                    	patternCategories.getEasyRwLeft().getUp().get(
 		                     	patternCategories.getEasyRwLeft().getUp().size()-1).getStartPosition().add(
 		                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("mediumRwLeft") && type.equals("normal"))
	 	                     {
	 	                     	patternCategories.getMediumRwLeft().getNormal().get(
	 	                     	patternCategories.getMediumRwLeft().getNormal().size()-1).getStartPosition().add(
	 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("mediumRwLeft") && type.equals("small"))
	 	                     {
	 	                    	patternCategories.getMediumRwLeft().getSmall().get(
 		                     	patternCategories.getMediumRwLeft().getSmall().size()-1).getStartPosition().add(
 		                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("mediumRwLeft") && type.equals("up"))
	 	                     {
	 	                    	patternCategories.getMediumRwLeft().getUp().get(
 		                     	patternCategories.getMediumRwLeft().getUp().size()-1).getStartPosition().add(
 		                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("hardRwLeft") && type.equals("normal"))
	 	                     {
	 	                    	patternCategories.getHardRwLeft().getNormal().get(
 		                     	patternCategories.getHardRwLeft().getNormal().size()-1).getStartPosition().add(
 		                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("hardRwLeft") && type.equals("small"))
	 	                     {
	 	                    	patternCategories.getHardRwLeft().getSmall().get(
 		                     	patternCategories.getHardRwLeft().getSmall().size()-1).getStartPosition().add(
 		                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("hardRwLeft") && type.equals("up"))
	 	                     {
	 	                    	patternCategories.getHardRwLeft().getUp().get(
 		                     	patternCategories.getHardRwLeft().getUp().size()-1).getStartPosition().add(
 		                     	Integer.parseInt(text));
	 	                     }
	 	                     
	 	                   // RwRight positions. A pattern of the same pair must already have been
	 	                   // added.
	 	                   if(difficulty.equals("easyRwRight") && type.equals("normal"))
	 	                     {
	 	                     	patternCategories.getEasyRwRight().getNormal().get(
	 	                     	patternCategories.getEasyRwRight().getNormal().size()-1).getStartPosition().add(
	 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("easyRwRight") && type.equals("small"))
	 	                     {
	 	                    	patternCategories.getEasyRwRight().getSmall().get(
 		                     	patternCategories.getEasyRwRight().getSmall().size()-1).getStartPosition().add(
 		                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("easyRwRight") && type.equals("up"))
	 	                     {
	 	                    	patternCategories.getEasyRwRight().getUp().get(
 		                     	patternCategories.getEasyRwRight().getUp().size()-1).getStartPosition().add(
 		                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("mediumRwRight") && type.equals("normal"))
	 	                     {
	 	                     	patternCategories.getMediumRwRight().getNormal().get(
	 	                     	patternCategories.getMediumRwRight().getNormal().size()-1).getStartPosition().add(
	 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("mediumRwRight") && type.equals("small"))
	 	                     {
	 	                    	patternCategories.getMediumRwRight().getSmall().get(
 		                     	patternCategories.getMediumRwRight().getSmall().size()-1).getStartPosition().add(
 		                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("mediumRwRight") && type.equals("up"))
	 	                     {
	 	                    	patternCategories.getMediumRwRight().getUp().get(
 		                     	patternCategories.getMediumRwRight().getUp().size()-1).getStartPosition().add(
 		                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("hardRwRight") && type.equals("normal"))
	 	                     {
	 	                    	patternCategories.getHardRwRight().getNormal().get(
 		                     	patternCategories.getHardRwRight().getNormal().size()-1).getStartPosition().add(
 		                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("hardRwRight") && type.equals("small"))
	 	                     {
	 	                    	patternCategories.getHardRwRight().getSmall().get(
 		                     	patternCategories.getHardRwRight().getSmall().size()-1).getStartPosition().add(
 		                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("hardRwRight") && type.equals("up"))
	 	                     {
	 	                    	patternCategories.getHardRwRight().getUp().get(
 		                     	patternCategories.getHardRwRight().getUp().size()-1).getStartPosition().add(
 		                     	Integer.parseInt(text));
	 	                     }
	                         
	                     }
	                     else if (name.equals("lane")){
	                    	 // Read before routing, as with position, so the element is consumed
	                    	 // whether or not a list is found.
	                    	 text = parser.nextText();
	                     
	                    	 // Lanes go to getStartLane of the newest Pattern and are parsed with
	                    	 // Integer.parseInt, so the same bare-integer format applies.
	                    	 // Position, lane and speed are appended separately, so the three
	                    	 // lists of one Pattern line up index by index only when the XML
	                    	 // supplies them in matching order.
	                    	 if(difficulty.equals("easy") && type.equals("normal"))
	 	                     {
	 	                     	patternCategories.getEasy().getNormal().get(
	 	                     	patternCategories.getEasy().getNormal().size()-1).getStartLane().add(
	 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("easy") && type.equals("small"))
	 	                     {
	 	                    	patternCategories.getEasy().getSmall().get(
 	                     	patternCategories.getEasy().getSmall().size()-1).getStartLane().add(
 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("easy") && type.equals("up"))
	 	                     {
	 	                    	patternCategories.getEasy().getUp().get(
 	                     	patternCategories.getEasy().getUp().size()-1).getStartLane().add(
 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("medium") && type.equals("normal"))
	 	                     {
	 	                     	patternCategories.getMedium().getNormal().get(
	 	                     	patternCategories.getMedium().getNormal().size()-1).getStartLane().add(
	 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("medium") && type.equals("small"))
	 	                     {
	 	                    	patternCategories.getMedium().getSmall().get(
 	                     	patternCategories.getMedium().getSmall().size()-1).getStartLane().add(
 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("medium") && type.equals("up"))
	 	                     {
	 	                    	patternCategories.getMedium().getUp().get(
 	                     	patternCategories.getMedium().getUp().size()-1).getStartLane().add(
 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("hard") && type.equals("normal"))
	 	                     {
	 	                    	// Example for hard and normal: with one Pattern in
	 	                    	// getHard().getNormal(), size()-1 is 0, so lane text 2 is appended
	 	                    	// to get(0).getStartLane().
	 	                    	patternCategories.getHard().getNormal().get(
 	                     	patternCategories.getHard().getNormal().size()-1).getStartLane().add(
 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("hard") && type.equals("small"))
	 	                     {
	 	                    	patternCategories.getHard().getSmall().get(
 	                     	patternCategories.getHard().getSmall().size()-1).getStartLane().add(
 	                     	Integer.parseInt(text));
	 	                     }
	 	                     else if(difficulty.equals("hard") && type.equals("up"))
	 	                     {
	 	                    	patternCategories.getHard().getUp().get(
 	                     	patternCategories.getHard().getUp().size()-1).getStartLane().add(
 	                     	Integer.parseInt(text));
	 	                     }
	 	                     
	 	                     //RW
	 	                   if(difficulty.equals("easyRwLeft") && type.equals("normal"))
	 	                   {
	 	                     	// RwLeft lanes use the same newest-Pattern rule. This chain starts
	 	                     	// with if, so it is tested separately from the plain chain above.
	 	                     	patternCategories.getEasyRwLeft().getNormal().get(
	 	                     	patternCategories.getEasyRwLeft().getNormal().size()-1).getStartLane().add(
	 	                     	Integer.parseInt(text));
	 	                   }
	 	                   else if(difficulty.equals("easyRwLeft") && type.equals("small"))
	 	                   {
	 	                    	patternCategories.getEasyRwLeft().getSmall().get(
 		                     	patternCategories.getEasyRwLeft().getSmall().size()-1).getStartLane().add(
 		                     	Integer.parseInt(text));
	 	                   }
	 	                   else if(difficulty.equals("easyRwLeft") && type.equals("up"))
	 	                   {
	 	                    	patternCategories.getEasyRwLeft().getUp().get(
 		                     	patternCategories.getEasyRwLeft().getUp().size()-1).getStartLane().add(
 		                     	Integer.parseInt(text));
	 	                   }
	 	                   else if(difficulty.equals("mediumRwLeft") && type.equals("normal"))
	 	                   {
	 	                     	patternCategories.getMediumRwLeft().getNormal().get(
	 	                     	patternCategories.getMediumRwLeft().getNormal().size()-1).getStartLane().add(
	 	                     	Integer.parseInt(text));
	 	                   }
	 	                   else if(difficulty.equals("mediumRwLeft") && type.equals("small"))
	 	                   {
	 	                    	patternCategories.getMediumRwLeft().getSmall().get(
 		                     	patternCategories.getMediumRwLeft().getSmall().size()-1).getStartLane().add(
 		                     	Integer.parseInt(text));
	 	                   }
	 	                   else if(difficulty.equals("mediumRwLeft") && type.equals("up"))
	 	                   {
	 	                    	patternCategories.getMediumRwLeft().getUp().get(
 		                     	patternCategories.getMediumRwLeft().getUp().size()-1).getStartLane().add(
 		                     	Integer.parseInt(text));
	 	                   }
	 	                   else if(difficulty.equals("hardRwLeft") && type.equals("normal"))
	 	                   {
	 	                    	patternCategories.getHardRwLeft().getNormal().get(
 		                     	patternCategories.getHardRwLeft().getNormal().size()-1).getStartLane().add(
 		                     	Integer.parseInt(text));
	 	                   }
	 	                   else if(difficulty.equals("hardRwLeft") && type.equals("small"))
	 	                   {
	 	                    	patternCategories.getHardRwLeft().getSmall().get(
 		                     	patternCategories.getHardRwLeft().getSmall().size()-1).getStartLane().add(
 		                     	Integer.parseInt(text));
	 	                   }
	 	                   else if(difficulty.equals("hardRwLeft") && type.equals("up"))
	 	                   {
	 	                    	patternCategories.getHardRwLeft().getUp().get(
 		                     	patternCategories.getHardRwLeft().getUp().size()-1).getStartLane().add(
 		                     	Integer.parseInt(text));
	 	                   }
	 	                   
	 	                 // RwRight lanes follow the same rule. The text is parsed only inside a
	 	                 // matching branch, so an unmatched pair never parses it.
	 	                 if(difficulty.equals("easyRwRight") && type.equals("normal"))
	 	                   {
	 	                     	patternCategories.getEasyRwRight().getNormal().get(
	 	                     	patternCategories.getEasyRwRight().getNormal().size()-1).getStartLane().add(
	 	                     	Integer.parseInt(text));
	 	                   }
	 	                   else if(difficulty.equals("easyRwRight") && type.equals("small"))
	 	                   {
	 	                    	patternCategories.getEasyRwRight().getSmall().get(
 		                     	patternCategories.getEasyRwRight().getSmall().size()-1).getStartLane().add(
 		                     	Integer.parseInt(text));
	 	                   }
	 	                   else if(difficulty.equals("easyRwRight") && type.equals("up"))
	 	                   {
	 	                    	patternCategories.getEasyRwRight().getUp().get(
 		                     	patternCategories.getEasyRwRight().getUp().size()-1).getStartLane().add(
 		                     	Integer.parseInt(text));
	 	                   }
	 	                   else if(difficulty.equals("mediumRwRight") && type.equals("normal"))
	 	                   {
	 	                     	patternCategories.getMediumRwRight().getNormal().get(
	 	                     	patternCategories.getMediumRwRight().getNormal().size()-1).getStartLane().add(
	 	                     	Integer.parseInt(text));
	 	                   }
	 	                   else if(difficulty.equals("mediumRwRight") && type.equals("small"))
	 	                   {
	 	                    	patternCategories.getMediumRwRight().getSmall().get(
 		                     	patternCategories.getMediumRwRight().getSmall().size()-1).getStartLane().add(
 		                     	Integer.parseInt(text));
	 	                   }
	 	                   else if(difficulty.equals("mediumRwRight") && type.equals("up"))
	 	                   {
	 	                    	patternCategories.getMediumRwRight().getUp().get(
 		                     	patternCategories.getMediumRwRight().getUp().size()-1).getStartLane().add(
 		                     	Integer.parseInt(text));
	 	                   }
	 	                   else if(difficulty.equals("hardRwRight") && type.equals("normal"))
	 	                   {
	 	                    	patternCategories.getHardRwRight().getNormal().get(
 		                     	patternCategories.getHardRwRight().getNormal().size()-1).getStartLane().add(
 		                     	Integer.parseInt(text));
	 	                   }
	 	                   else if(difficulty.equals("hardRwRight") && type.equals("small"))
	 	                   {
	 	                    	patternCategories.getHardRwRight().getSmall().get(
 		                     	patternCategories.getHardRwRight().getSmall().size()-1).getStartLane().add(
 		                     	Integer.parseInt(text));
	 	                   }
	 	                   else if(difficulty.equals("hardRwRight") && type.equals("up"))
	 	                   {
	 	                    	patternCategories.getHardRwRight().getUp().get(
 		                     	patternCategories.getHardRwRight().getUp().size()-1).getStartLane().add(
 		                     	Integer.parseInt(text));
	 	                   }
	 	                     
	                     }
	                     else if (name.equals("speed")){
	                         // Read before routing so the element is consumed even when its value
	                         // is discarded.
	                         text = parser.nextText();
	                         
	                         // Speeds are parsed with Float.parseFloat. Unlike Integer.parseInt,
	                         // it accepts whitespace around the number and decimal or exponent
	                         // forms, so 1.5 and 2 both parse, the latter as 2.0f. The result is
	                         // appended to getStartSpeed of the newest Pattern in the routed list.
	                         if(difficulty.equals("easy") && type.equals("normal"))
		                     {
		                     	patternCategories.getEasy().getNormal().get(
		                     	patternCategories.getEasy().getNormal().size()-1).getStartSpeed().add(
		                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("easy") && type.equals("small"))
		                     {
		                    	patternCategories.getEasy().getSmall().get(
	                     	patternCategories.getEasy().getSmall().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("easy") && type.equals("up"))
		                     {
		                    	patternCategories.getEasy().getUp().get(
	                     	patternCategories.getEasy().getUp().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("medium") && type.equals("normal"))
		                     {
		                     	patternCategories.getMedium().getNormal().get(
		                     	patternCategories.getMedium().getNormal().size()-1).getStartSpeed().add(
		                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("medium") && type.equals("small"))
		                     {
		                    	patternCategories.getMedium().getSmall().get(
	                     	patternCategories.getMedium().getSmall().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("medium") && type.equals("up"))
		                     {
		                    	patternCategories.getMedium().getUp().get(
	                     	patternCategories.getMedium().getUp().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("hard") && type.equals("normal"))
		                     {
		                    	// Example: for hard and normal with two patterns already added,
		                    	// text 0.5 is appended to get(1).getStartSpeed() as 0.5f.
		                    	patternCategories.getHard().getNormal().get(
	                     	patternCategories.getHard().getNormal().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("hard") && type.equals("small"))
		                     {
		                    	patternCategories.getHard().getSmall().get(
	                     	patternCategories.getHard().getSmall().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("hard") && type.equals("up"))
		                     {
		                    	patternCategories.getHard().getUp().get(
	                     	patternCategories.getHard().getUp().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     
		                   //RW
		                     if(difficulty.equals("easyRwLeft") && type.equals("normal"))
		                     {
		                     	// RwLeft speeds. As with position and lane, a Pattern for this
		                     	// pair must already be in the list.
		                     	patternCategories.getEasyRwLeft().getNormal().get(
		                     	patternCategories.getEasyRwLeft().getNormal().size()-1).getStartSpeed().add(
		                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("easyRwLeft") && type.equals("small"))
		                     {
		                    	patternCategories.getEasyRwLeft().getSmall().get(
	                     	patternCategories.getEasyRwLeft().getSmall().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("easyRwLeft") && type.equals("up"))
		                     {
		                    	patternCategories.getEasyRwLeft().getUp().get(
	                     	patternCategories.getEasyRwLeft().getUp().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("mediumRwLeft") && type.equals("normal"))
		                     {
		                     	patternCategories.getMediumRwLeft().getNormal().get(
		                     	patternCategories.getMediumRwLeft().getNormal().size()-1).getStartSpeed().add(
		                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("mediumRwLeft") && type.equals("small"))
		                     {
		                    	patternCategories.getMediumRwLeft().getSmall().get(
	                     	patternCategories.getMediumRwLeft().getSmall().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("mediumRwLeft") && type.equals("up"))
		                     {
		                    	patternCategories.getMediumRwLeft().getUp().get(
	                     	patternCategories.getMediumRwLeft().getUp().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("hardRwLeft") && type.equals("normal"))
		                     {
		                    	patternCategories.getHardRwLeft().getNormal().get(
	                     	patternCategories.getHardRwLeft().getNormal().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("hardRwLeft") && type.equals("small"))
		                     {
		                    	patternCategories.getHardRwLeft().getSmall().get(
	                     	patternCategories.getHardRwLeft().getSmall().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("hardRwLeft") && type.equals("up"))
		                     {
		                    	patternCategories.getHardRwLeft().getUp().get(
	                     	patternCategories.getHardRwLeft().getUp().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     
		                     // RwRight speeds, the last chain. When no pair matches, the text is
		                     // never parsed, so malformed speed text under an unknown pair does
		                     // not throw.
		                     if(difficulty.equals("easyRwRight") && type.equals("normal"))
		                     {
		                     	patternCategories.getEasyRwRight().getNormal().get(
		                     	patternCategories.getEasyRwRight().getNormal().size()-1).getStartSpeed().add(
		                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("easyRwRight") && type.equals("small"))
		                     {
		                    	patternCategories.getEasyRwRight().getSmall().get(
	                     	patternCategories.getEasyRwRight().getSmall().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("easyRwRight") && type.equals("up"))
		                     {
		                    	patternCategories.getEasyRwRight().getUp().get(
	                     	patternCategories.getEasyRwRight().getUp().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("mediumRwRight") && type.equals("normal"))
		                     {
		                     	patternCategories.getMediumRwRight().getNormal().get(
		                     	patternCategories.getMediumRwRight().getNormal().size()-1).getStartSpeed().add(
		                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("mediumRwRight") && type.equals("small"))
		                     {
		                    	patternCategories.getMediumRwRight().getSmall().get(
	                     	patternCategories.getMediumRwRight().getSmall().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("mediumRwRight") && type.equals("up"))
		                     {
		                    	patternCategories.getMediumRwRight().getUp().get(
	                     	patternCategories.getMediumRwRight().getUp().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("hardRwRight") && type.equals("normal"))
		                     {
		                    	patternCategories.getHardRwRight().getNormal().get(
	                     	patternCategories.getHardRwRight().getNormal().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("hardRwRight") && type.equals("small"))
		                     {
		                    	patternCategories.getHardRwRight().getSmall().get(
	                     	patternCategories.getHardRwRight().getSmall().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
		                     else if(difficulty.equals("hardRwRight") && type.equals("up"))
		                     {
		                    	patternCategories.getHardRwRight().getUp().get(
	                     	patternCategories.getHardRwRight().getUp().size()-1).getStartSpeed().add(
	                     	Float.parseFloat(text));
		                     }
	                     }
	                     // Ends the START_TAG case. For elements read with nextText, the parser
	                     // already sits on their END_TAG here.
	                     break;
	                 
	                 // END_DOCUMENT never reaches this switch, because the loop condition stops
	                 // first.
	                 default:
	                 	break;
	             }
	             // Advances one event. After nextText this moves past the element's END_TAG. After
	             // a wrapper or pattern tag it moves into the element's content, where whitespace
	             // between tags arrives as TEXT events that fall to the default case.
	             eventType = parser.next();
	         }
		} finally {
			// The stream is closed here and nowhere else. After one call the parser has no open
			// input left, and any exception from the loop still reaches the caller once this
			// finishes.
			inputStream.close();
		}
		
		// Returns the container built at START_DOCUMENT. Lists for pairs never named in the XML
		// stay as PatternCategory created them.
		return patternCategories;
	}
	
}
