/*
 * Shows a picture from the app's private files, named by the "filename" extra and decoded at a
 * reduced sample size, above a grid of glass image addresses from the "glass" extra. The first
 * address is loaded into the try-on view, and tapping a grid cell loads that cell's address into
 * the same view through ImageCache. The decoded bitmap belongs to this activity and is recycled in
 * onDestroy.
 */
package com.example.yatu.glass;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralronia.android.cache.ImageCache;
import com.example.draw.ScaleView;
import com.example.yatu.R;
import com.example.yatu.adapter.GlassImgShowAdapter;
import com.example.yatu.ui.BaseActivity;

import java.util.ArrayList;

public class ShowPicActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private GridView glassGridView;
    private GlassImgShowAdapter adapter;
    private static final String TAG = "ShowPicture";
    private ArrayList<String> glass;
    private ImageView mPicture;
    private ImageView glass_try;
    private ScaleView scaleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wsh_acty_glass_showpic);
        setPageBackButtonEvent(null);
        // Must run before the adapter and image loading below, which use the views it looks up.
        initview();

        // Expects a "glass" list extra; with no glasses to try the picture shows the error image.
        glass = getIntent().getStringArrayListExtra("glass");
        // The adapter and onItemClick share this list, so a grid position indexes the same entry
        // in both.
        adapter = new GlassImgShowAdapter(this, glass);
        glassGridView.setAdapter(adapter);
        ImageCache.displayImage(glass.isEmpty() ? null : glass.get(0), glass_try,R.drawable.img_error);
        String fileName = getIntent().getStringExtra("filename");

        // getFileStreamPath resolves the name inside the app's private files directory.
        String path = getFileStreamPath(fileName).getAbsolutePath();

        // Sample the image down so it roughly fits the screen
        Display display = getWindowManager().getDefaultDisplay();
        float destWidth = display.getWidth();
        float destHeight = display.getHeight();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: decodeFile returns null and only fills outWidth and outHeight, so no
        // pixels are loaded yet.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        float srcWidth = options.outWidth;
        float srcHeight = options.outHeight;
        int inSampleSize = 1;
        // Example: a 4000x3000 file on a 1080x1920 display is larger than the screen. Since it is
        // wider than tall, the size comes from the heights: round(3000 / 1920) = round(1.56) = 2,
        // giving about 2000x1500. A file that fits the screen keeps 1.
        if (srcHeight > destHeight || srcWidth > destWidth) {
            if (srcWidth > srcHeight) {
                inSampleSize = Math.round(srcHeight / destHeight);
            } else {
                inSampleSize = Math.round(srcWidth / destWidth);
            }
        }
        // A fresh Options leaves inJustDecodeBounds false, so this second decode returns real
        // pixels.
        options = new BitmapFactory.Options();
        // The decoder rounds a sample size that is not a power of two down to one.
        options.inSampleSize = inSampleSize;
        bitmap = BitmapFactory.decodeFile(path, options);
        BitmapDrawable bDrawable = new BitmapDrawable(getResources(), bitmap);
        mPicture.setImageDrawable(bDrawable);
    }

	private void initview() {

    	mPicture = this.$(R.id.glass_picture_show);
    	glass_try = this.$(R.id.glass_try);
    	glassGridView = this.$(R.id.grid);
    	glassGridView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bitmap, if the file could be decoded, is recycled here because this activity decoded
        // it; the drawable is cleared so the view does not draw a recycled bitmap.
        if (mPicture.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable b = (BitmapDrawable) mPicture.getDrawable();
            if (b.getBitmap() != null)
                b.getBitmap().recycle();
            mPicture.setImageDrawable(null);
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // Loads the tapped address into the try-on view with no error drawable, unlike the first
	    // load in onCreate.
	    ImageCache.displayImage(glass.get(position),glass_try);	
	}

    /**
     * Generic lookup, so callers can assign the found view to its own type without a cast.
     */
    protected <T extends View> T $(int id) {
    	return super.findViewById(id);
    }
}
