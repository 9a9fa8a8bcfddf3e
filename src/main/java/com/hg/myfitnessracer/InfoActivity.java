/*
 * Shows an info screen whose image buttons open the publisher's store search, this app's store
 * page and several web pages, and which optionally starts a GoogleFit connection. Every touch
 * listener follows the same pattern: ACTION_DOWN shows a pressed image, ACTION_UP restores it and
 * launches an ACTION_VIEW intent, and ACTION_SCROLL or ACTION_CANCEL only restores it. onCreate
 * inflates the layout before wiring listeners, then builds the wear controller and, if the saved
 * GoogleFitConnect flag is true, a GoogleFit controller kept in a static field. The options menu
 * reaches the same destinations without intent flags and also opens two dialogs. onActivityResult
 * reconnects that static controller's client after an OAuth request succeeds.
 */
package com.hg.myfitnessracer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class InfoActivity extends ActionBarActivity
{
	/**
	 * The button fields are read inside their own anonymous touch listeners, and
	 * addListenerOnButton assigns each one just before attaching its listener.
	 */
	private ImageButton imageButton_banner;
	private ImageButton imageButton_hg;
	private ImageButton imageButton_fb;
	private ImageButton imageButton_gplus;
	private ImageButton imageButton_twitter;
	private ImageButton imageButton_youtube;
	
	/**
	 * Public and static, so other classes can reach the application context without a reference to
	 * this activity; onCreate overwrites it each time.
	 */
	public static Context context;
	
	/**
	 * The rate button's pressed feedback is drawn on this separate image view behind it, not on
	 * the button itself.
	 */
	private ImageView imageButton_rate_bg;
	private ImageButton imageButton_rate;
	
	/**
	 * Opened in onCreate on the private "GoogleFit" file; only the GoogleFitConnect flag is read
	 * in this class.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor sharedPreferencesEditor;
	
	private AndroidWearNetworkController androidWearNetworkController;
	
	/**
	 * Static so that a newly created activity can still reach the controller built by the previous
	 * instance and disconnect its client before replacing it.
	 */
	public static GoogleFitController googleFitController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_screen);
		
		// The application context is used, not the activity, so the static field does not keep a
		// destroyed activity alive.
		context = getApplicationContext();
		
		sharedPreferences = context.getSharedPreferences("GoogleFit", Context.MODE_PRIVATE);
		sharedPreferencesEditor = sharedPreferences.edit();
		
		// A new wear controller is built on every onCreate and is handed to the GoogleFit
		// controller when one is created.
		androidWearNetworkController = new AndroidWearNetworkController(context);
		
		// Must come after setContentView, because findViewById returns null until the layout is
		// inflated and the casts would then yield null buttons.
		addListenerOnButton();
		
		// change description
		TextView desc = (TextView)findViewById(R.id.desc1);
		// The description is the app name, one space, then the desc1 text; for a name "Racer" and
		// desc1 "tracks runs" it reads "Racer tracks runs".
		desc.setText(getString(R.string.app_name) + " " + getString(R.string.desc1));
		
		// check for GoogleFit dialog; a recreated activity gets back the dialog it showed
		if(savedInstanceState == null && getIntent().getBooleanExtra("GoogleFitDialog", false))
		{
			GoogleFitDialog googleFitDialog = new GoogleFitDialog();
			googleFitDialog.show(getFragmentManager(), "Google Fit");
		}
		
		// check if GoogleFit is enabled
		if(sharedPreferences.getBoolean("GoogleFitConnect", false))
		{
			// Passes both this activity and the application context. Connection results come back
			// through onActivityResult. The controller of an earlier instance stops connecting.
			if(googleFitController != null)
			{
				googleFitController.getGoogleApiClient().disconnect();
			}
			googleFitController = new GoogleFitController(this, context, androidWearNetworkController);
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		// The superclass result decides whether the inflated menu is shown.
		return super.onCreateOptionsMenu(menu);
	}
	
	public void addListenerOnButton()
	{
		imageButton_banner = (ImageButton) findViewById(R.id.handyGames_Button);
		imageButton_banner
		.setOnTouchListener(new View.OnTouchListener() {
			// Returning true for every action consumes the whole gesture, so the button's own
			// click handling never runs and the listener alone drives the pressed image and the
			// launch.
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					imageButton_banner.setImageResource(R.drawable.gamebanner_click);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					imageButton_banner.setImageResource(R.drawable.gamebanner);
					/********go to publisher store*****/
					Intent myIntent = new Intent(Intent.ACTION_VIEW);
					// NO_HISTORY removes the opened activity once the user leaves it, and
					// CLEAR_WHEN_TASK_RESET marks it for removal when the task is reset.
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					// A market: URI needs an installed store app; without one startActivity throws
					// ActivityNotFoundException and the catch retries the same search as a web
					// URL.
					myIntent.setData(Uri.parse("market://search?q=pub:ExampleStudio&hl=de"));
					try
					{
						startActivity(myIntent);
					} catch (ActivityNotFoundException e)
					{
						myIntent.setData(Uri.parse("https://play.google.com/store/search?q=pub%3AExampleStudio&hl=de"));
						startActivity(myIntent);
					}
				}
				else if((event.getAction() == MotionEvent.ACTION_SCROLL) || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					imageButton_banner.setImageResource(R.drawable.gamebanner);
				}
				
				return true;
			}
		});
		
		// imageView2 is only visual feedback; touches are taken by button_rate.
		imageButton_rate_bg = (ImageView) findViewById(R.id.imageView2);
		imageButton_rate = (ImageButton) findViewById(R.id.button_rate);
		imageButton_rate
		.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					imageButton_rate_bg.setImageResource(R.drawable.bgrating_click);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					imageButton_rate_bg.setImageResource(R.drawable.bgrating);
					/********go to app store page*****/
					Intent myIntent = new Intent(Intent.ACTION_VIEW);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					// The package name is that of this app, so the store opens this app's own
					// listing; the fallback below builds the web URL from the same name.
					myIntent.setData(Uri.parse("market://details?id=" + InfoActivity.this.getApplicationContext().getPackageName()));
					try
					{
						startActivity(myIntent);
					} catch (ActivityNotFoundException e)
					{
						myIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + InfoActivity.this.getApplicationContext().getPackageName()));
						startActivity(myIntent);
					}
				}
				else if((event.getAction() == MotionEvent.ACTION_SCROLL) || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					// SCROLL or CANCEL restores the normal background without launching, so a
					// gesture that is cancelled never opens the store.
					imageButton_rate_bg.setImageResource(R.drawable.bgrating);
				}
				
				return true;
			}
		});
		
		// The social buttons from here on launch a plain web URL directly, with no market URI and
		// no catch block.
		imageButton_hg = (ImageButton) findViewById(R.id.button_hg);
		imageButton_hg
		.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					imageButton_hg.setImageResource(R.drawable.socialhglogo_click);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					imageButton_hg.setImageResource(R.drawable.socialhglogo);
					/********go to publisher website*****/
					String url = "https://www.studio.example/public/";
					Intent myIntent = new Intent(Intent.ACTION_VIEW);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					myIntent.setData(Uri.parse(url));
					// The URL opens in whatever app handles ACTION_VIEW for https, usually a
					// browser.
					startActivity(myIntent);
				}
				else if((event.getAction() == MotionEvent.ACTION_SCROLL) || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					imageButton_hg.setImageResource(R.drawable.socialhglogo);
				}
				
				return true;
			}
		});
		
		
		imageButton_fb = (ImageButton) findViewById(R.id.button_fb);
		imageButton_fb
		.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					imageButton_fb.setImageResource(R.drawable.socialfb_click);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					imageButton_fb.setImageResource(R.drawable.socialfb);
					/********go to facebook*****/
					String url = "https://www.facebook.com/examplestudio";
					Intent myIntent = new Intent(Intent.ACTION_VIEW);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					myIntent.setData(Uri.parse(url));
					startActivity(myIntent);
				}
				else if((event.getAction() == MotionEvent.ACTION_SCROLL) || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					imageButton_fb.setImageResource(R.drawable.socialfb);
				}
				
				return true;
			}
		});
		
		imageButton_gplus = (ImageButton) findViewById(R.id.button_gplus);
		imageButton_gplus
		.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					imageButton_gplus.setImageResource(R.drawable.socialgplus_click);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					imageButton_gplus.setImageResource(R.drawable.socialgplus);
					/********go to google plus*****/
					String url = "https://plus.google.com/100000000000000000000/posts";
					Intent myIntent = new Intent(Intent.ACTION_VIEW);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					myIntent.setData(Uri.parse(url));
					startActivity(myIntent);
				}
				else if((event.getAction() == MotionEvent.ACTION_SCROLL) || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					imageButton_gplus.setImageResource(R.drawable.socialgplus);
				}
				
				return true;
			}
		});
		
		imageButton_twitter = (ImageButton) findViewById(R.id.button_twitter);
		imageButton_twitter
		.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					imageButton_twitter.setImageResource(R.drawable.socialtw_click);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					imageButton_twitter.setImageResource(R.drawable.socialtw);
					/********go to twitter*****/
					String url = "https://twitter.com/example_studio";
					Intent myIntent = new Intent(Intent.ACTION_VIEW);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					myIntent.setData(Uri.parse(url));
					startActivity(myIntent);
				}
				else if((event.getAction() == MotionEvent.ACTION_SCROLL) || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					imageButton_twitter.setImageResource(R.drawable.socialtw);
				}
				
				return true;
			}
		});
		
		imageButton_youtube = (ImageButton) findViewById(R.id.button_youttube);
		imageButton_youtube
		.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					imageButton_youtube.setImageResource(R.drawable.socialyt_click);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					imageButton_youtube.setImageResource(R.drawable.socialyt);
					/********go to youtube*****/
					String url = "https://www.youtube.com/user/ExampleStudio";
					Intent myIntent = new Intent(Intent.ACTION_VIEW);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					myIntent.setData(Uri.parse(url));
					startActivity(myIntent);
				}
				else if((event.getAction() == MotionEvent.ACTION_SCROLL) || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					imageButton_youtube.setImageResource(R.drawable.socialyt);
				}
				
				return true;
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle presses on the action bar items
		switch (item.getItemId()) {
			// Shows the same GoogleFit dialog with the same tag as the one onCreate opens when the
			// intent extra asks for it.
			case R.id.menu_google_fit:
				GoogleFitDialog googleFitDialog = new GoogleFitDialog();
				googleFitDialog.show(getFragmentManager(), "Google Fit");
				return true;
			case R.id.menu_facebook:
				String url = "https://www.facebook.com/examplestudio";
				// Unlike the touch handler for the same page, this intent sets no flags, so the
				// page stays in the normal back stack.
				Intent myIntent = new Intent(Intent.ACTION_VIEW);
				myIntent.setData(Uri.parse(url));
				startActivity(myIntent);
				return true;
			case R.id.menu_rate:
				Intent rateIntent = new Intent(Intent.ACTION_VIEW);
				// Same order as the rate button: try the market URI first, then the web page if no
				// store app handles it.
				rateIntent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
				try
				{
					startActivity(rateIntent);
				} catch (ActivityNotFoundException e)
				{
					rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
					startActivity(rateIntent);
				}
				return true;
			case R.id.menu_more:
				Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
				// The same publisher search as the banner, again with a web fallback.
				moreAppsIntent.setData(Uri.parse("market://search?q=pub:ExampleStudio&hl=de"));
				try
				{
					startActivity(moreAppsIntent);
				} catch (ActivityNotFoundException e)
				{
					moreAppsIntent.setData(Uri.parse("https://play.google.com/store/search?q=pub%3AExampleStudio&hl=de"));
					startActivity(moreAppsIntent);
				}
				return true;
			case R.id.menu_info:
				// Shows the info dialog through the platform FragmentManager, not the support one.
				DialogInfo infoDialog = new DialogInfo();
				infoDialog.show(getFragmentManager(), "InfoDialog");
				return true;
			default:
				// Unknown item ids go to the superclass, which also handles items such as the home
				// button.
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful OAuth result triggers a reconnect; other request codes and cancelled
		// results are ignored.
		if (requestCode == GoogleFitController.REQUEST_OAUTH && resultCode == RESULT_OK)
		{
			// This reconnects the client of the controller most recently stored in the static
			// field by onCreate.
			googleFitController.getGoogleApiClient().connect();
		}
	}
}
