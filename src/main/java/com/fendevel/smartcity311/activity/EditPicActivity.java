/*
 * Lets the user draw over a photo and returns the combined picture to the calling screen. onCreate
 * takes the photo path from the "extra.path" extra. initViews decodes that file into
 * AppConstants.imageBitmap, lays out a square container as wide as the screen, shows the photo
 * once that container has been measured, and puts the FingerView overlay into draw mode with a
 * white preview colour. onClick routes each button by identity: undo, the eraser toggle, white,
 * black and the colour picker change the FingerView's state, while save renders the container
 * through saveImage and finishes. Brush width lives in the static AppConstants.brushSize and
 * baseBrushSize fields, which are set from the size preview and the seek bar.
 */
package com.fendevel.smartcity311.activity;

import app.util.AppConstants;
import common.PaintState;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.utils.CustomImageView;
import com.fendevel.smartcity311.utils.FingerView;
import com.polites.android.GestureImageView;

import java.io.File;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectExtra;

import yuku.ambilwarna.AmbilWarnaDialog;

public class EditPicActivity  extends RoboActivity implements View.OnClickListener {


    FingerView fingerView;
    Button blackButton;
    Button colorButton, eraserButton;
    Button galleryButton, cameraButton,whiteButton;
    Button saveButton,undoButton;
    boolean isFusion=false;
    LinearLayout drawFrame;

    FrameLayout frame,container;
    private GestureImageView imageView;
    /**
     * Colours are kept as decimal strings of ARGB ints. This starting value is the same string the
     * black button applies, and the colour picker parses it with Integer.parseInt as its initial
     * colour.
     */
    String colorValue="-16777216";

    SeekBar strokeSeekBar;
    CustomImageView sizeView;
    PaintState paintState;
    /**
     * Static, so it keeps the last measured screen width across instances; it sets both sides of
     * the square photo area.
     */
    public static int screenWidth;

    /**
     * Holds the render made by saveImage until it is handed off; onDestroy recycles whatever is
     * still here.
     */
    Bitmap bitmap=null;
    /**
     * "draw" is the only value assigned in this class, and undo acts only in that mode.
     */
    String mode="draw";
    @InjectExtra(value = "extra.path")
    private String imagePath;
    /**
     * Tracks the eraser toggle so onClick knows which way to flip it.
     */
    boolean eraseMode=false;
    /**
     * Set once the photo has been put into imageView, so the container's pre-draw listener does
     * that only once.
     */
    boolean imageLoaded=false;
    /**
     * Stays false until the size preview reports a positive measured width, so the listener keeps
     * retrying on each pre-draw until then.
     */
    boolean strokeInitialized=false;
    Context context;
    Uri imageUri=null;
    /**
     * Renders the whole container (photo plus drawing) into a fresh ARGB_8888 bitmap and hands it
     * back through AppConstants.imageBitmap, as the caller shares its photo; a full-size photo is
     * too large for the result intent. filePath and lable are not read. On OutOfMemoryError the
     * activity stays open and no result is set.
     */
    private void saveImage(String filePath,String lable) {
        Intent returnIntent = new Intent();
        try {

            // Drops the render from an earlier save attempt, such as one that hit
            // OutOfMemoryError, before allocating a new one.
            if(bitmap!=null){
                bitmap.recycle();
                bitmap=null;
            }


            // The render is as big as the container, which initViews makes screenWidth by
            // screenWidth. A 1080-pixel-wide screen gives a 1080 by 1080 bitmap at 4 bytes per
            // pixel, about 4.7 MB.
            bitmap= Bitmap.createBitmap(container.getWidth(),container.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            container.draw(canvas);


            // The caller's extras, including "extra.path", are sent back with "extra.fromEdit" set
            // to true.
            Bundle bundle = getIntent().getExtras();

            // The render is the caller's now, so onDestroy must not recycle it.
            AppConstants.imageBitmap = bitmap;
            bitmap = null;
            bundle.putBoolean("extra.fromEdit", true);
            returnIntent.putExtras(bundle);
            setResult(RESULT_OK, returnIntent);
            finish();

        }
        catch (OutOfMemoryError e){
            e.printStackTrace();
            System.gc();
        }


    }
    private void initViews(){

        Bitmap bMap;
        File path = Environment.getExternalStorageDirectory();
        File imageFile= new File(Uri.parse(imagePath).getPath());
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // Default options decode the file at full resolution. decodeFile returns null if it cannot
        // read the image, and then the container listener below never sets a picture.
        bMap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmOptions);
        // The decoded photo is published through the static field, which the container's pre-draw
        // listener reads.
        AppConstants.imageBitmap=bMap;

        saveButton= (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);

        undoButton= (Button) findViewById(R.id.btn_undo);
        undoButton.setOnClickListener(this);
        undoButton.setVisibility(View.VISIBLE);
        frame= (FrameLayout) findViewById(R.id.frame);
        container= (FrameLayout) findViewById(R.id.container);
        imageView= (GestureImageView) findViewById(R.id.iv_bgImg);
        getApplicationContext().getSharedPreferences("photo_fusion",MODE_PRIVATE);

        //  initilizing drawing mode views
        drawFrame= (LinearLayout) findViewById(R.id.frame_draw);


        fingerView=(FingerView) findViewById(R.id.fingerView);
        fingerView.setVisibility(View.GONE);

        colorButton= (Button) findViewById(R.id.btn_draw_color);
        colorButton.setBackgroundResource(R.drawable.color_inact);
        colorButton.setOnClickListener(this);
        blackButton= (Button) findViewById(R.id.btn_draw_black);
        blackButton.setBackgroundResource(R.drawable.black_inact);
        blackButton.setOnClickListener(this);
        whiteButton= (Button) findViewById(R.id.btn_draw_white);
        whiteButton.setBackgroundResource(R.drawable.white);
        whiteButton.setOnClickListener(this);
        eraserButton= (Button) findViewById(R.id.btn_draw_eraser);
        eraserButton.setOnClickListener(this);
        sizeView= (CustomImageView) findViewById(R.id.btn_draw_size);
        // Runs before every frame. Until strokeInitialized is set, it copies the preview's
        // measured width into both brush sizes and the FingerView stroke; returning true lets the
        // frame draw.
        sizeView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!strokeInitialized) {
                    AppConstants.brushSize =sizeView.getMeasuredWidth();
                    AppConstants.baseBrushSize=AppConstants.brushSize;
                    fingerView.setStrokewidth(AppConstants.baseBrushSize);
                    if(AppConstants.baseBrushSize>0)
                    strokeInitialized=true;
                }
                return true;
            }

        });

        strokeSeekBar= (SeekBar) findViewById(R.id.seekBar_draw);

        // Progress runs 0 to 45; with baseBrushSize at 100 the width goes from 100*0/60+10 = 10 to
        // 100*45/60+10 = 85.
        strokeSeekBar.setMax(45);
        // The change listener is attached only after this call, so the starting progress does not
        // run the width formula. The starting width comes from the lines below and then the
        // pre-draw listener.
        strokeSeekBar.setProgress(10);

        // These 100 values hold only until the first pre-draw pass with a measured preview, when
        // the listener above overwrites them with the preview's width.
        AppConstants.baseBrushSize =100;
        AppConstants.brushSize=100;
        fingerView.setStrokewidth(100);

        strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int index, boolean arg2) {
                // Integer arithmetic: at index 10 with baseBrushSize 100 this is 1000/60 = 16,
                // plus 10 gives 26. The minimum of 10 means the check for 0 below only matters if
                // baseBrushSize goes negative.
                AppConstants.brushSize =(AppConstants.baseBrushSize *(index))/60+(10);
                fingerView.setStrokewidth(AppConstants.brushSize);
                if(AppConstants.brushSize ==0)
                    AppConstants.brushSize =5;

                sizeView.invalidate();


            }

            public void onStartTrackingTouch(SeekBar arg0) {
            }

            public void onStopTrackingTouch(SeekBar arg0) {

            }
        });
        // zoomLevel holds the display density scale, for example 2.0 on a 320 dpi screen.
        AppConstants.zoomLevel =getApplicationContext().getResources().getDisplayMetrics().density;

        Display display = getWindowManager().getDefaultDisplay();

        // Display.getSize needs API 13; older devices fall back to the deprecated getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }
        else
        {
            screenWidth = display.getWidth();  // deprecated
            display.getHeight();  // deprecated
        }

        // initializing screen density
        float density=getApplicationContext().getResources().getDisplayMetrics().density;


        drawFrame.setVisibility(View.VISIBLE);

        // The photo view and the container are both screenWidth square, and FIT_XY stretches the
        // photo to fill that square whatever its aspect ratio.
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(screenWidth,screenWidth);

        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams containerParams=new LinearLayout.LayoutParams(screenWidth,screenWidth);
        container.setLayoutParams(containerParams);
        container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Waits until the container has a width, that is, has been laid out, and until the
                // decode has produced a bitmap; then it sets the photo once.
                if (imageLoaded==false && container.getWidth()>0&&AppConstants.imageBitmap!=null) {

                    imageView.setImageBitmap(AppConstants.imageBitmap);
                    imageLoaded=true;
                }
                return true;
            }

        });

        undoButton.setVisibility(View.VISIBLE);
        AppConstants.enableFeature3=true;


        // From here to the end of the method the default drawing state is set: draw mode, eraser
        // off, white preview and white button highlighted. The final else branch of onClick
        // repeats the same steps.
        mode="draw";
        fingerView.setVisibility(View.VISIBLE);
        fingerView.onSizeSpecified(container.getWidth(),container.getHeight());
        drawFrame.setVisibility(View.VISIBLE);



        AppConstants.enableFeature1=false;
        AppConstants.enableFeature2=true;
        eraserButton.setBackgroundResource(R.drawable.eraser);
        eraseMode=false;
        fingerView.setEraseMode(false);
        sizeView.setColor("-1");
        sizeView.invalidate();
        colorButton.setBackgroundResource(R.drawable.color_inact);
        whiteButton.setBackgroundResource(R.drawable.white);
        blackButton.setBackgroundResource(R.drawable.black_inact);

        colorButton.setEnabled(true);
        whiteButton.setEnabled(true);
        blackButton.setEnabled(true);
    }

    /**
     * Finishes without setResult, so the caller receives RESULT_CANCELED and no render.
     */
    public void btnBackClicked(View v){

        finish();
    }

    @Override
    public void onClick(View view) {

        // Buttons are matched by identity in turn and the first match wins. A click that matches
        // none falls to the final else, which resets to draw mode.
        if(undoButton.equals(view)) {

            // Removes any child views of frame before undoing the last FingerView stroke.
            frame.removeAllViews();

            if(mode.equals("draw")){

                fingerView.undo();

            }


        }
        else if(saveButton.equals(view)){

            if(isFusion==false)
            {
                saveImage(imagePath,null);
            }
            else {
                getApplicationContext().getSharedPreferences("photo_fusion",MODE_PRIVATE);

            }
        }
        else if(eraserButton.equals(view)) {

                // Turning the eraser off restores the white preview and re-enables the colour
                // buttons. Turning it on disables them, so no colour can be picked while erasing.
                if (eraseMode==true) {
                    eraserButton.setBackgroundResource(R.drawable.eraser);
                    eraseMode=false;
                    fingerView.setEraseMode(false);
                    sizeView.setColor("-1");
                    sizeView.invalidate();
                    colorButton.setBackgroundResource(R.drawable.color_inact);
                    whiteButton.setBackgroundResource(R.drawable.white);
                    blackButton.setBackgroundResource(R.drawable.black_inact);

                    colorButton.setEnabled(true);
                    whiteButton.setEnabled(true);
                    blackButton.setEnabled(true);

                }
                else{
                    eraserButton.setBackgroundResource(R.drawable.eraser_act);
                    eraseMode=true;
                    fingerView.setEraseMode(true);
                    colorButton.setBackgroundResource(R.drawable.color_inact);
                    whiteButton.setBackgroundResource(R.drawable.white_inact);
                    blackButton.setBackgroundResource(R.drawable.black_inact);

                    colorButton.setEnabled(false);
                    whiteButton.setEnabled(false);
                    blackButton.setEnabled(false);
                }
        }
        else if(whiteButton.equals(view)){

                // White and black set the same string on both the stroke and the size preview,
                // then highlight only the chosen button.
                fingerView.setColor("-1");
                sizeView.setColor("-1");
                sizeView.invalidate();
                colorButton.setBackgroundResource(R.drawable.color_inact);
                whiteButton.setBackgroundResource(R.drawable.white);
                blackButton.setBackgroundResource(R.drawable.black_inact);

        }

        else if(blackButton.equals(view)){

                fingerView.setColor("-16777216");
                sizeView.setColor("-16777216");
                sizeView.invalidate();
                colorButton.setBackgroundResource(R.drawable.color_inact);
                whiteButton.setBackgroundResource(R.drawable.white_inact);
                blackButton.setBackgroundResource(R.drawable.black);


        }
        else if(colorButton.equals(view)){

                // The picker opens on the last colour chosen here, starting from the black
                // default. Integer.parseInt works because colorValue only ever holds a decimal int
                // string.
                AmbilWarnaDialog colourPicker = new AmbilWarnaDialog(context, Integer.parseInt(colorValue), new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {

                        // The chosen int is stored back as a decimal string. The white and black
                        // buttons are dimmed since neither is current, and paintState is cleared.
                        colorValue= "" + color;
                        fingerView.setColor(colorValue);
                        sizeView.setColor(""+colorValue);
                        sizeView.invalidate();
                        whiteButton.setBackgroundResource(R.drawable.white_inact);
                        blackButton.setBackgroundResource(R.drawable.black_inact);
                        paintState=null;

                    }


                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                });
                colourPicker.show();

        }
        else if(cameraButton!=null && cameraButton.equals(view)){
            String fileName = "temp.jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            imageUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Log.e("URI PASS>>>>>>>",imageUri+"");
            AppConstants.imageUri=imageUri;
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(cameraIntent, 1888);

        }
        else if(galleryButton!=null && galleryButton.equals(view)){

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
        }
        else {

            if(isFusion==false)
            {

                undoButton.setVisibility(View.VISIBLE);

                AppConstants.enableFeature3=true;
                mode="draw";
                fingerView.setVisibility(View.VISIBLE);
                fingerView.onSizeSpecified(container.getWidth(),container.getHeight());
                drawFrame.setVisibility(View.VISIBLE);
                AppConstants.enableFeature1=false;
                AppConstants.enableFeature2=true;
                eraserButton.setBackgroundResource(R.drawable.eraser);
                eraseMode=false;
                fingerView.setEraseMode(false);
                sizeView.setColor("-1");
                sizeView.invalidate();
                colorButton.setBackgroundResource(R.drawable.color_inact);
                whiteButton.setBackgroundResource(R.drawable.white);
                blackButton.setBackgroundResource(R.drawable.black_inact);

                colorButton.setEnabled(true);
                whiteButton.setEnabled(true);
                blackButton.setEnabled(true);
            }
            else {
                getApplicationContext().getSharedPreferences("photo_fusion",MODE_PRIVATE);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);

        // Kept for the colour picker, which is built inside an anonymous listener where "this" is
        // not the activity.
        context=this;

        // imagePath must be set before initViews, which decodes it. An "extra.path" extra read
        // here replaces whatever the injected field holds.
        if (getIntent().getExtras() !=null) {
            if (getIntent().getExtras().containsKey("extra.path")) {
                imagePath = getIntent().getExtras().getString("extra.path");


            }
        }

        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Non-null here only if saveImage did not complete the hand-off, so a render already
        // returned to the caller is not recycled.
        if(bitmap!=null){
            bitmap.recycle();
            bitmap=null;
        }
    }

}
