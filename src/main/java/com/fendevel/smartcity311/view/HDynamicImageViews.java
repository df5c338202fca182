/*
 * A horizontally scrolling strip of AddPhotoView slots: one add button from the layout plus one
 * slot per photo, with the photo paths kept in images in the same order as the photo slots. With
 * addFirst, new slots are inserted at position 0, so the add button ends up last; otherwise they
 * are appended after it, so the add button stays first. Each child's tag holds its container
 * position, rewritten by updateTags after every change, and the slot callbacks turn that tag back
 * into an index into images. Removal either goes straight through or waits for a confirm dialog,
 * per the confirmDelete attribute.
 */
package com.fendevel.smartcity311.view;

import app.util.Logger;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.dialog.ConfirmDialog2;

import com.fendevel.smartcity311.R;

import java.util.ArrayList;


public class HDynamicImageViews extends HorizontalScrollView implements AddPhotoView.PhotoActionListener {


	private LinearLayout container;
	private AddPhotoView addButton;
	private ImageActionListener actions;
	private ArrayList<String> images;
	private Context context;
	private boolean addFirst=false;
	private boolean confirmDelete=false;
	/**
	 * Counts the add button too: with the default 6, addImage accepts a photo only while the
	 * container has at most 5 children, so at most 5 photos are held.
	 */
	private int maxImagesCount=6;
	private String deleteMessage;
	private boolean previewEnabled=true;
	private boolean showAddButton=true;
	private AttributeSet attrs;

	public interface ImageActionListener{
		public void onImageRemoved(int pos);
		public void onAddClick();
		public void onPhotoPreview(String photoPath);
		public void onNonPreviewClick();
	}
	
	/**
	 * Contructor for horizontalscrollview
	 * @param context
	 * @param attrs
	 */
	public HDynamicImageViews(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		this.attrs=attrs;
		if(attrs!=null)
			readAttributes();
		// readAttributes runs first so showAddButton is known when initViews decides the add
		// button's visibility.
		if(!isInEditMode())
			initViews();
	}

	/**
	 * Initialize views
	 */
	private void initViews(){
		images = new ArrayList<>(maxImagesCount);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_hdynamicimageviews, this);
		this.container=(LinearLayout )findViewById(R.id.llAddImageContainer);
		this.addButton=(AddPhotoView )findViewById(R.id.apvAddPhoto);
		// Child tags are container positions as strings; the add button starts at 0 before any
		// photo is added.
		this.addButton.setTag("0");
		addButton.setActions(this);
		if(!showAddButton)
			this.addButton.setVisibility(View.GONE);
	}
	
	private void readAttributes(){
		final TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HDynamicImageViews, 0, 0);
		try {
			addFirst=array.getBoolean(R.styleable.HDynamicImageViews_addFirst, false);
			confirmDelete=array.getBoolean(R.styleable.HDynamicImageViews_confirmDelete, false);
			deleteMessage = array.getString(R.styleable.HDynamicImageViews_deleteMessage);
			previewEnabled = array.getBoolean(R.styleable.HDynamicImageViews_enablePreview, true);
			showAddButton = array.getBoolean(R.styleable.HDynamicImageViews_enableAddButton, true);
		}
		finally {
			array.recycle();
		}
	}
	

	public ImageActionListener getActions() {
		return actions;
	}
	public ArrayList<String> getImages() {
		return images;
	}
	public int getMaxImagesCount(){
		return maxImagesCount;
	}
	@Override
	public void onAddPhotoClick() {
		if(actions!=null)
			actions.onAddClick();
		
	}
	@Override
	public void onPhotoClick(View root) {
		if(actions!=null && previewEnabled)
		{
			// The tag, minus one when the add button is first, is used as the index into images.
			actions.onPhotoPreview(images.get(Integer.parseInt(root.getTag().toString())-(addFirst?0:1)));
		}else if(actions != null){
			actions.onNonPreviewClick();
		}
		
	}
	
	/**
	 * Add a new image
	 * @param path
	 */
	public void addImage(String path){

		Logger.debug("addNewImage ");
		Logger.debug("ImagePath:"+path);
		if((container.getChildCount()+1)<=maxImagesCount){
			AddPhotoView view=new AddPhotoView(context);

			view.initViews();
			view.setDirectRemoveView(false);
			view.setActions(this);
			if(addFirst)
				view.setTag(0+"");
			else
				view.setTag(container.getChildCount()+"");
			if(addFirst)
				container.addView(view, 0);	
			else
				container.addView(view);
			view.setPhoto(path);
			// Kept in step with the container: index 0 when slots are inserted at the front,
			// otherwise the end.
			this.images.add(addFirst?0:images.size(), path);
		}

		updateTags();

	}
	
	/**
	 * Clear all images
	 */
	public void clearImages(){
		// The index of the first photo child: 0 when the add button is last (addFirst), 1 when it
		// is first.
		int firstPhotoIndex = addFirst==true?0:1;

		// Removes photo slots one at a time from the fixed photo position until only the add
		// button remains, so the container must hold the add button.
		while(container.getChildCount()!=1)
		{
			if(addFirst ){
				if(firstPhotoIndex!=container.getChildCount()-1)
					container.removeViewAt(firstPhotoIndex);
			}else
			{
				if(firstPhotoIndex!=0)
					container.removeViewAt(firstPhotoIndex);

			}
		}
		
		updateTags();
		images.clear();
		
		
	}

	/**
	 * Update container child tag
	 */
	public void updateTags(){
		for(int i =0;i<container.getChildCount();i++){
			container.getChildAt(i).setTag(i+"");
		}
	}
	

	public void setActions(ImageActionListener actions) {
		this.actions = actions;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public void setMaxImagesCount(int maxImagesCount){
		this.maxImagesCount=maxImagesCount;
	}

	@Override
	public void onRemoveClick(final View root) {
		
		// The tag is the slot's container position; with the add button first, position 1 is
		// images[0], hence index-1 when addFirst is false.
		final int index=Integer.parseInt(root.getTag().toString());
		
		if(!confirmDelete){
			
			// Here the listener is told before the slot is removed, while in the confirm path
			// below it is told afterwards; in both it gets the container position, not the images
			// index.
			if(actions!=null){
				actions.onImageRemoved(index);
			}
			container.removeViewAt(index);
			if(addFirst){
				images.remove(addFirst?index:index-1);
				// The add button is shown again after a removal since a slot has been freed; with
				// addFirst it is the last child.
				container.getChildAt(container.getChildCount()-1).setVisibility(showAddButton?VISIBLE:GONE);
				updateTags();
				return;
			}else
			{

				images.remove(addFirst?index:index-1);
				container.getChildAt(0).setVisibility(showAddButton?VISIBLE:GONE);
				updateTags();
				return;
			}
			
			
		}else{

			final ConfirmDialog2 dialog = new ConfirmDialog2(context);
			dialog.setTitleText(context.getString(R.string.app_name));
			dialog.setMessageText(deleteMessage);
			dialog.setLeftText(R.string.no);
			dialog.setRightText(R.string.yes);
			dialog.setRightListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					container.removeViewAt(index);
					images.remove(addFirst?index:index-1);
					if(showAddButton){
						if(addFirst)
						{
							container.getChildAt(container.getChildCount()-1).setVisibility(VISIBLE);
						}else
						{
							container.getChildAt(0).setVisibility(VISIBLE);

						}
					}

					if(actions!=null)
						actions.onImageRemoved(index);
					updateTags();
					dialog.dismiss();
				}
			});

			dialog.setLeftListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();


		}
		

	}
}
