/*
 * Shows a full-screen, full-brightness pager whose page count is the length of a string-array
 * resource chosen by an intent extra. onCreate reads the animation setting, builds the image
 * display options, resolves the array and hands its length to ColorPagerAdapter. onBackPressed
 * fades out when animations are enabled.
 */
package talravex.jan.settings.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import talravex.jan.settings.R;
import talravex.jan.settings.views.ViewPager_Hacky;

public class Activity_ColorTest extends BaseActivity {
	
	String[] colorTestNames;
	private ViewPager viewPager;
	private boolean animationEnabled;
	//  imageLoader
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;

	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.loadPreferences();
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_color_test);
		
		WindowManager.LayoutParams layout = this.getWindow().getAttributes();
		// BRIGHTNESS_OVERRIDE_FULL keeps the screen at maximum brightness while this window is
		// showing, whatever the system setting is.
		layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		this.getWindow().setAttributes(layout);
		
		//  imageLoader
        displayOptions = new DisplayImageOptions.Builder().displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).cacheInMemory(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
		
	       Intent i = getIntent();
	       int array_id = i.getIntExtra("intentColorTestInt", 1);

	       // The view in the layout must really be a ViewPager_Hacky, or this cast throws
	       // ClassCastException.
	       this.viewPager = (ViewPager_Hacky) this.findViewById(R.id.view_pager);
	       
	       // The array is looked up by name, so an extra of 3 resolves array_color_test_3. A name
	       // with no matching array gives id 0, and getStringArray then throws
	       // Resources.NotFoundException.
	       int id = getResources().getIdentifier("array_color_test_"+array_id, "array", getApplicationContext().getPackageName());
	       colorTestNames = this.getResources().getStringArray(id);
	       this.viewPager.setAdapter(new ColorPagerAdapter(this, colorTestNames.length));
		
	}
	
	
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		if(animationEnabled) {
			this.overridePendingTransition(R.anim.nothing, R.anim.fade_out);
		}
		
	}
	

	private void loadPreferences() {

		SharedPreferences settings = this.getSharedPreferences(
				"settings", MODE_PRIVATE);
		this.animationEnabled = settings.getBoolean("animationBool", true);

	}
	
	
}
