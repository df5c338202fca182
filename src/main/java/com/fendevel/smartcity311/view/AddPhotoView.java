/*
 * A single photo slot that shows either an add prompt or a chosen photo with a remove control, and
 * reports taps to a PhotoActionListener. setPhoto stores the path, shows the image with a fade-in
 * and swaps the add layout for the cancel control. Tapping the picture asks the listener to add a
 * photo while no path is stored, or to preview it once one is. The remove control either clears
 * the slot itself or only tells the listener, depending on directRemove. The two-argument
 * constructor calls initViews outside edit mode, but the one-argument constructor leaves that call
 * to the caller.
 */
package com.fendevel.smartcity311.view;

import app.util.Logger;

import android.animation.Animator;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fendevel.smartcity311.R;

import java.io.File;

public class AddPhotoView extends LinearLayout{

	private ImageView photoView ; 
	private LinearLayout cancelLayout;
	private LinearLayout addLayout;
	private FrameLayout sitePictureLayout;
	private Context context;
	private String photoPath;
	private PhotoActionListener actions;
	/**
	 * When true the slot empties itself on remove; when false only the listener is told, as a
	 * parent that removes whole slots needs.
	 */
	private boolean directRemove=true;

	public interface PhotoActionListener{
		void onRemoveClick(View v);
		void onAddPhotoClick();
		void onPhotoClick(View root);
	}

	/**
	 * Inflates nothing, so initViews must be called before setPhoto or any tap handling, since
	 * those use the views it looks up.
	 */
	public AddPhotoView(Context context) {
		super(context);

		this.context = context;
	}

	public AddPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		if(!isInEditMode())
			initViews();
	}

	public PhotoActionListener getActions() {
		return actions;
	}

	public void initViews(){
		Logger.debug("addPhotoview Init");
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_add_picture, this);
		this.cancelLayout=(LinearLayout )findViewById(R.id.llCancleImage);
		this.addLayout=(LinearLayout )findViewById(R.id.llAddImage);
		this.photoView=(ImageView )findViewById(R.id.ivDocumentPic);

		sitePictureLayout=(FrameLayout )findViewById(R.id.flSitePicture);
		cancelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(directRemove)
				{
					YoYo.with(Techniques.FadeOut)
					.interpolate(new AccelerateDecelerateInterpolator())
					.duration(700)
					.withListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationEnd(Animator arg0) {
							addLayout.setVisibility(View.VISIBLE);
							photoView.setImageBitmap(null);
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationStart(Animator animation) {
						}

					}).playOn(photoView);

					// The file is deleted at once while the 700 ms fade still runs; the add layout
					// only reappears when the animation ends.
					File photoFile = new File(photoPath);
					if(photoFile.exists()){
						photoFile.delete();
					}

					cancelLayout.setVisibility(View.GONE);
					if(actions!=null)
					{
						actions.onRemoveClick(AddPhotoView.this);

					}
					// Cleared after the listener is told, so a later tap on the picture goes back
					// to requesting a new photo.
					photoPath=null;
				}else{
					if(actions!=null)
						actions.onRemoveClick(AddPhotoView.this);
				}

				
			}
		});

		sitePictureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(photoPath==null){
					if(actions!=null)
					{
						actions.onAddPhotoClick();
					}
				}else{
					if(actions!=null)
					{
						actions.onPhotoClick(AddPhotoView.this);
					}
				}
				
			}
		});
		Logger.debug("addPhotoview Init Done");
	}

	public void setPhoto(String path){
		Logger.debug("addPhotoview photoset");
		this.photoPath=path;
		photoView.setImageURI(Uri.parse(path));
		YoYo.with(Techniques.FadeIn)
		.interpolate(new AccelerateDecelerateInterpolator())
		.duration(700)
		.playOn(photoView);
		cancelLayout.setVisibility(View.VISIBLE);
		addLayout.setVisibility(View.GONE);
	}

	public void setActions(PhotoActionListener actions) {
		this.actions = actions;
	}
	public void setDirectRemoveView(boolean directRemove)
	{
		this.directRemove=directRemove;
	}

}
