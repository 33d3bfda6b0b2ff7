/*
 * Builds and runs a file browser screen: four swipeable tabs (video, photo, audio, document) list
 * files from the directories in Config, and a full-screen pager shows single photos. getInstance
 * keeps one instance per MainView, and the constructor inflates all views once. showView and
 * editView switch between plain browsing, upload selection and delete selection, and each of them
 * ends in initData, which rescans the directories, resets check state when selectable and notifies
 * the list, grid and photo adapters. Check boxes and the select-all control update the shared
 * selectFiles list, the selectFileSize total and the isSelected map, and the upload or delete
 * dialog then acts on that list. Photo thumbnails are decoded off the UI thread and kept in a
 * memory-bounded LruCache keyed by file path.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.view.PhotoViewPager;
import com.jaltatix.view.TabPagerIndicator;
import com.jaltatix.view.photoview.PhotoView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFileManager
{    
	/**
	 * Shared instance; getInstance replaces it whenever a different MainView asks, so the inflated
	 * views always belong to the current screen host.
	 */
	private static MyFileManager instance;
	
    private MainView mainView;
    private View View_File;
    private View View_File_Video;
    private View View_File_Photo;
    private View View_File_Audio;
    private View View_File_Document;
    private View View_Photo_FullScreen;
    
    private ViewPager mViewPager;
    private TabPagerIndicator mPagerIndicator;
    public Button Button_action;
    private ListView ListView_video;
    private ListView ListView_audio;
    private ListView ListView_document;
    private GridView GridView_photo;
    private PhotoViewPager ViewPager_photo;
    private TextView TextView_photoPostition;
    
    private MyVideoListAdapter mVideoListAdapter;
    private MyGridViewAdapter mGridViewAdapter;
    private MyAudioListAdapter mAudioListAdapter;
    private MyDocumentListAdapter mDocumentListAdapter;
    private MyPagerAdapter mPagerAdapter;
    private MyPhotoPagerAdapter mPhotoPagerAdapter;
    private MyPhotoPageChangeListener mPhotoPageChangeListener;
    
    /**
     * Photo files in scan order; both the thumbnail grid and the full-screen pager index into this
     * one list.
     */
    private List<File> photos;
    
    private LruCache<String, Bitmap> mLruCache;
    
    /**
     * Video files, kept index-aligned with videoViews: getAllFiles appends one thumbnail file to
     * videoViews for each video it appends here.
     */
    private List<File> videos;
    private List<File> videoViews;
    private List<File> audios;
    private List<File> documents;
    /**
     * Files currently checked across all tabs; the upload or delete action runs on this list, and
     * its size is shown in the action button label.
     */
    private List<File> selectFiles;
    /**
     * Thumbnail files of the checked videos, kept beside selectFiles so that deleting videos also
     * deletes their thumbnails.
     */
    private List<File> selectVideoViews;
    private ArrayList<View> pageViewList;
    
    /**
     * Outer key is the tab type (0 to 3, equal to the File_* constants and to the pager position);
     * the inner map goes from row index to checked flag. initCheckbox rebuilds it, and the
     * adapters read it while selectable, so it must cover every row before a list draws in that
     * mode.
     */
    private Map<Integer, Map<Integer, Boolean>> isSelected;
    
    /**
     * Tab titles; their order must match pageViewList and the File_* constants, because
     * SelectAllClickListener uses the pager position as the type key.
     */
    private String[] titles = {"视频", "图片", "音频", "文档"};
    
    /**
     * Tab type codes, used as isSelected keys, as the first element of check box tags and as list
     * row tags.
     */
    private final int File_Video = 0;
    private final int File_Photo = 1;
    private final int File_Audio = 2;
    private final int File_Document = 3;

    /**
     * True while the full-screen photo pager is on screen; returnMainView checks this before
     * anything else.
     */
    private boolean isViewPhoto = false;
    /**
     * True while check boxes are shown, in either upload or delete mode.
     */
    private boolean selectable = false;
    
    /**
     * Running byte total of the checked files; each check or uncheck adds or subtracts the size
     * stored with that row.
     */
    private long selectFileSize;
    private MyCheckedChangeListener mCheckedChangeListener;
    private TextView TextView_selectAll;
    private TextView TextView_title;
    private TextView TextView_edit;
    private TextView TextView_selectedSize;
    private RelativeLayout RelativeLayout_action;
    private ImageView ImageView_back;

	
	private MyFileManager(MainView mainView)
    {		
        this.mainView = mainView;
        
        videos = new ArrayList<File>();
        videoViews = new ArrayList<File>();
        photos = new ArrayList<File>();
        audios = new ArrayList<File>();
        documents = new ArrayList<File>();
        pageViewList = new ArrayList<View>();
        isSelected = new HashMap<Integer, Map<Integer,Boolean>>();
        
        // One eighth of the maximum heap in bytes becomes the cache budget, e.g. a 256 MB heap
        // gives a 32 MB cache.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();      
        int cacheSize = maxMemory / 8;  

        mLruCache = new LruCache<String, Bitmap>(cacheSize)  
        {  
            @Override  
            protected int sizeOf(String key, Bitmap bitmap)  
            {   
            	// Size is counted in bytes to match the byte budget, e.g. an 80x80 ARGB_8888
            	// bitmap has 320 bytes per row and weighs 25600.
            	return bitmap.getRowBytes() * bitmap.getHeight();
            }  
        };  
        
        // The views and adapters must exist before initData runs, because initData notifies every
        // adapter.
        initView();
    }
	
	public static MyFileManager getInstance(MainView mainView)
	{
		// Reference comparison: a new MainView object gets a fresh instance whose views are
		// inflated from that MainView.
		if (instance == null || instance.mainView != mainView)
		{
			instance = new MyFileManager(mainView);
		}		
		return instance;
	}
	
    /**
     * Rescans all four directories and redraws the lists; showView, editView, returnMainView and
     * the delete dialog all call it.
     */
    public void initData()
    {
    	Log.e("initData", "begin");
    	// getAllFiles only appends, so the lists must be emptied first; videoViews is cleared too
    	// because the video scan appends to it as well.
    	videos.clear();
    	videoViews.clear();
        photos.clear();
        audios.clear();
        documents.clear();
        Log.e("initData", "getAllFiles clear");
        // Only names ending in "mp4" or "wav" are kept for video and audio; a null type keeps
        // every file for photos and documents.
        getAllFiles(videos, Config.VideoPath, "mp4");
        Log.e("initData", "getAllFiles videos");
        getAllFiles(photos, Config.PicturePath, null);
        Log.e("initData", "getAllFiles photos");
        getAllFiles(audios, Config.AudioPath, "wav");
        Log.e("initData", "getAllFiles audios");
        getAllFiles(documents, Config.DocumentPath, null);
        Log.e("initData", "getAllFiles documents");
        // List sizes may have changed, so the check maps are rebuilt with all false; this also
        // drops any earlier checks.
        if (selectable)
        {
        	initCheckbox();
        }        
        mVideoListAdapter.notifyDataSetChanged();
        mGridViewAdapter.notifyDataSetChanged();
        mPhotoPagerAdapter.notifyDataSetChanged();
        mAudioListAdapter.notifyDataSetChanged();
        mDocumentListAdapter.notifyDataSetChanged();      
    }
	
	/**
	 * Inflates the main screen, the four tab pages and the full-screen photo view, then wires
	 * adapters and listeners; the constructor calls it once.
	 */
	public void initView()
	{
		View_File = mainView.getLayoutInflater().inflate(R.layout.file, null);
        TextView_selectAll = (TextView)View_File.findViewById(R.id.TextView_selectAll);
        TextView_selectAll.setOnClickListener(new SelectAllClickListener());
        
        TextView_title = (TextView)View_File.findViewById(R.id.TextView_title);
        TextView_edit = (TextView)View_File.findViewById(R.id.TextView_edit);
        ImageView_back = (ImageView)View_File.findViewById(R.id.ImageView_fileBack);
        ImageView_back.setOnClickListener(new View.OnClickListener()
        {
        	@Override
        	public void onClick(View v)
        	{
        		returnMainView();
        	}
        });
        mPagerIndicator = (TabPagerIndicator)View_File.findViewById(R.id.pagerIndicator);
        mViewPager = (ViewPager)View_File.findViewById(R.id.viewPager);
        mPagerAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        // With four pages, a limit of three keeps every page attached wherever the pager is, so
        // the pages are never destroyed by swiping.
        mViewPager.setOffscreenPageLimit(3);
        mPagerIndicator.setViewPager(mViewPager);
        mPagerIndicator.setIndicatorMode(TabPagerIndicator.IndicatorMode.MODE_WRAP_EXPAND_NOSAME, true);
        mPagerIndicator.setIndicatorColorResource(R.color.info);
        mPagerIndicator.setIndicatorHeight(4);
        
        View_File_Video = mainView.getLayoutInflater().inflate(R.layout.file_video, null);
        ListView_video = (ListView)View_File_Video.findViewById(R.id.ListView_video);
        mVideoListAdapter = new MyVideoListAdapter();
        ListView_video.setAdapter(mVideoListAdapter);
        ListView_video.setOnItemClickListener(new MyListItemClikListener());
        
        View_File_Photo = mainView.getLayoutInflater().inflate(R.layout.file_photo, null);
        GridView_photo = (GridView) View_File_Photo.findViewById(R.id.GridView_photo);
        mGridViewAdapter = new MyGridViewAdapter();
        GridView_photo.setAdapter(mGridViewAdapter);
        GridView_photo.setOnItemClickListener(new MyGridViewClickListener());
        
        View_Photo_FullScreen = mainView.getLayoutInflater().inflate(R.layout.file_photo_fullscreen, null);
        ViewPager_photo = (PhotoViewPager)View_Photo_FullScreen.findViewById(R.id.ViewPager_photo);
        mPhotoPagerAdapter = new MyPhotoPagerAdapter();
        ViewPager_photo.setAdapter(mPhotoPagerAdapter);
        mPhotoPageChangeListener = new MyPhotoPageChangeListener();
        ViewPager_photo.addOnPageChangeListener(mPhotoPageChangeListener);        
        TextView_photoPostition = (TextView)View_Photo_FullScreen.findViewById(R.id.TextView_photoPostition);
        // photos is still empty at this point, so the counter reads "1/0" until a page selection
        // updates it.
        TextView_photoPostition.setText("1/" + photos.size());
        
        View_File_Audio = mainView.getLayoutInflater().inflate(R.layout.file_audio, null);
        ListView_audio = (ListView)View_File_Audio.findViewById(R.id.ListView_audio);
        mAudioListAdapter = new MyAudioListAdapter();
        ListView_audio.setAdapter(mAudioListAdapter);
        // The same listener type serves video, audio and document lists; it tells them apart by
        // the row tag that each adapter sets.
        ListView_audio.setOnItemClickListener(new MyListItemClikListener());
        
        View_File_Document = mainView.getLayoutInflater().inflate(R.layout.file_document, null);
        ListView_document = (ListView)View_File_Document.findViewById(R.id.ListView_document);
        mDocumentListAdapter = new MyDocumentListAdapter();
        ListView_document.setAdapter(mDocumentListAdapter);
        ListView_document.setOnItemClickListener(new MyListItemClikListener());
        
        // One listener is shared by every check box; it reads type, position and size from the tag
        // of each box.
        mCheckedChangeListener = new MyCheckedChangeListener();
	    selectFiles = new ArrayList<File>();
	    selectVideoViews = new ArrayList<File>();
	    RelativeLayout_action = (RelativeLayout)View_File.findViewById(R.id.RelativeLayout_action);
	    TextView_selectedSize = (TextView)View_File.findViewById(R.id.TextView_selected_size);
	    Button_action = (Button)View_File.findViewById(R.id.Button_action);
        
        // The add order fixes the page index of each tab and must match titles and the File_*
        // constants.
        pageViewList.add(View_File_Video);  
        pageViewList.add(View_File_Photo);
        pageViewList.add(View_File_Audio);
        pageViewList.add(View_File_Document);
	}
    
    /**
     * selectable true sets up upload mode: select-all moves to the right edge with a 5dp margin,
     * the edit control hides and the action bar shows; false sets plain browsing with select-all
     * on the left.
     */
    public void showView(boolean selectable) 
    {
		if (selectable) 
		{          
		    TextView_selectAll.setVisibility(View.VISIBLE);
		    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)TextView_selectAll.getLayoutParams();
		    params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
		    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    params.setMargins(0, 0, dp2px(mainView, 5), 0);
		    TextView_selectAll.setLayoutParams(params);
            
            TextView_title.setText("文件上传");
            TextView_edit.setVisibility(View.INVISIBLE);
            RelativeLayout_action.setVisibility(View.VISIBLE);
            // Each entry into upload mode starts with an empty selection and a zero total, and the
            // label "上传(0)" sets the two-character prefix that later count updates keep.
            selectFiles.clear();
            Button_action.setText("上传(0)");
            selectFileSize = 0;
            TextView_selectedSize.setText("已选 0B");
            // Setting a new click listener replaces whatever editView installed earlier, so the
            // same button uploads here and deletes in edit mode.
            Button_action.setOnClickListener(new View.OnClickListener()
            {
   	         	@Override
   				public void onClick(View v) 
   	         	{
   	         		// With nothing selected the tap does nothing and no dialog opens.
   	         		if (selectFiles.size() != 0) 
   	         		{   
   	     				AlertDialog.Builder builder = new AlertDialog.Builder(mainView); 
   	     				builder.setTitle("上传文件"); 
   	     				builder.setMessage("确认上传选中的" + selectFiles.size() + "个文件？"); 
   	     				builder.setIcon(R.drawable.question);
   	     				builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() 
   	     				{ 
   	     					public void onClick(DialogInterface dialog,int whichButton)
   	     					{ 
   	     						mainView.uploadFile(selectFiles); 
   	     						// After handing the list to uploadFile, the selection, total and
   	     						// check maps are reset and every list is redrawn so the check
   	     						// marks disappear.
   	     						selectFiles.clear();
   	     	   	         		Button_action.setText("上传(0)");
   	     	   	         		selectFileSize = 0;
   	     	   	         		TextView_selectedSize.setText("已选 0B");
   	     	   	         		initCheckbox();
   	     	   	         		mVideoListAdapter.notifyDataSetChanged();
   	     	   	         		mAudioListAdapter.notifyDataSetChanged();
   	     	   	         		mDocumentListAdapter.notifyDataSetChanged();
   	     	   	         		mGridViewAdapter.notifyDataSetChanged();
   	     					} 
   	     				});
   	     				
   	     				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
   	     				{ 
   	     					public void onClick(DialogInterface dialog,int which) 
   	     					{ 
   	     						//否定处理，对话框隐藏 
   	     					} 
   	     				});
   	     				
   	     				AlertDialog alertDialog = builder.create();
   	     				AndroidUtil.setAlertDialogWindow(alertDialog);
   	     				alertDialog.show();
   	     				AndroidUtil.setAlertDialogButton(alertDialog);
   	         		}
   				}
            });
		}
		else 
		{
		    TextView_selectAll.setVisibility(View.INVISIBLE);
		    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)TextView_selectAll.getLayoutParams();
		    params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		    params.setMargins(dp2px(mainView, 5), 0, 0, 0);
		    TextView_selectAll.setLayoutParams(params);
		    
			TextView_title.setText("文件管理");
			TextView_edit.setVisibility(View.GONE);
			TextView_edit.setText("编辑");
			RelativeLayout_action.setVisibility(View.GONE);
		}
		// The flag is set before initData so initData rebuilds the check maps for selection mode.
		this.selectable = selectable;
		mainView.setContentView(View_File);
		initData();
    }
    
	/**
	 * Toggles delete selection mode; button is the view whose label switches between the finish
	 * and edit words, and the back arrow is hidden while selecting.
	 */
	public void editView(View button)
    {
         selectable = !selectable;
         if (selectable) 
         {		
        	ImageView_back.setVisibility(View.INVISIBLE);  //隐藏返回键
     	    TextView_selectAll.setVisibility(View.VISIBLE);
     	    RelativeLayout_action.setVisibility(View.VISIBLE);
     		((TextView)button).setText("完成");  //改变按钮名称
     		selectFiles.clear();
     		// The label "删除(0)" gives the two-character prefix that the selection listeners keep
     		// when they rewrite the count.
     		Button_action.setText("删除(0)");            
    		selectFileSize = 0;
     		TextView_selectedSize.setText("已选 0B");
     		Button_action.setOnClickListener(new View.OnClickListener()
     		{  
                @Override  
                public void onClick(View v)
                {  
                	if (selectFiles.size() != 0) 
                	{    
	     				AlertDialog.Builder builder = new AlertDialog.Builder(mainView); 
	     				builder.setTitle("删除文件"); 
	     				builder.setMessage("确认删除选中的" + selectFiles.size() + "个文件？"); 
	     				builder.setIcon(R.drawable.question);
	     				builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() 
	     				{ 
	     					public void onClick(DialogInterface dialog,int whichButton)
	     					{ 
	     						//窗口消失，调用删除方法
	     		                for (int i = selectFiles.size() - 1; i >= 0; i--)
	     		                {
	     		                	long fileSize = selectFiles.get(i).length();
	     		                	selectFiles.get(i).delete();
	     		                	selectFiles.remove(i);
	     		                	selectFileSize -= fileSize;
								}	   	            
	     		                // Thumbnails of the selected videos are deleted with them, again
	     		                // walking backwards while removing.
	     		                for (int i = selectVideoViews.size() - 1; i >= 0; i--)
	     		                {
	     		                	selectVideoViews.get(i).delete();
	     		                	selectVideoViews.remove(i);
								}
	     		                // Rescanning drops the deleted files from the lists and rebuilds
	     		                // the check maps.
	     		                initData();
	     		                // selectFiles is empty after the loop, so the label shows a count
	     		                // of 0.
	     		                Button_action.setText("删除(" + selectFiles.size() + ")");
	     		                TextView_selectedSize.setText("已选" + formatFileSize(selectFileSize));
	     					} 
	     				});
	     				
	     				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
	     				{ 
	     					public void onClick(DialogInterface dialog, int which) 
	     					{ 
	     						//否定处理，对话框隐藏 
	     					} 
	     				});
	     				
	     				AlertDialog alertDialog = builder.create();
	     				AndroidUtil.setAlertDialogWindow(alertDialog);
	     				alertDialog.show();
	     				AndroidUtil.setAlertDialogButton(alertDialog);
                	}
                }  
            });  
         }
         else 
         {  		         
        	ImageView_back.setVisibility(View.VISIBLE);  //显示返回键
     		TextView_selectAll.setVisibility(View.INVISIBLE);
     		RelativeLayout_action.setVisibility(View.GONE);
     		((TextView)button).setText("编辑"); 
         }
         // Redraws every list so check boxes appear or vanish with the new mode.
         initData();
    }
    
	/**
	 * Back handling in three levels: from the full-screen photo back to the file screen, then from
	 * selection back to browsing, and otherwise out to the main view.
	 */
	public void returnMainView()
	{
		if (isViewPhoto) 
		{
			isViewPhoto = false;
			mainView.setContentView(View_File);         	
		}
        else if (selectable) 
        {
        	selectable = false;
         	RelativeLayout_action.setVisibility(View.GONE);
         	TextView_selectAll.setVisibility(View.INVISIBLE);
        	TextView_edit.setText("编辑");
        	initData();
		}
         else 
         {
        	 mainView.returnMainView();
		}
	}
	
    public void onKeyDown(int keyCode, KeyEvent event)
    {
    	// Key events within 300 ms of the host resuming are ignored, e.g. a back press that lands
    	// right after the screen returns.
    	if ((System.currentTimeMillis() - mainView.getLastResumeTime()) < 300)
		{
			return;
		}
    	
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
    	{  
    		returnMainView();
		}
    }
    
    /**
     * Serves the four tab pages that initView inflated; the same View objects are attached and
     * detached, so each page keeps its state.
     */
    public class MyPagerAdapter extends PagerAdapter
    {
        // 返回要滑动的VIew的个数
        @Override
        public int getCount() {
            // Page count comes from titles, one for each entry of pageViewList.
            return titles.length;
        }
 
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
 
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
 
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view already exists; instantiating only attaches it, and the view itself is
            // the key that isViewFromObject compares.
            container.addView(pageViewList.get(position));
            return pageViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViewList.get(position));
        }
    }
    
    /**
     * Only page selection is handled; it keeps the full-screen counter in step with the visible
     * photo.
     */
    public class MyPhotoPageChangeListener implements ViewPager.OnPageChangeListener
    {

		@Override
		public void onPageScrollStateChanged(int state) 
		{

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
		{

		}

		@Override
		public void onPageSelected(int position) 
		{
	    	// position is zero-based and the int addition happens before the string join, e.g.
	    	// position 2 of 5 photos shows "3/5".
	    	TextView_photoPostition.setText(position+1 + "/" + photos.size());

		}
    	
    }
    
    /**
     * Builds a fresh all-false map for each tab, sized to the current list, and replaces the old
     * map, so every earlier check is lost.
     */
    public void initCheckbox()
    {        
    	Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    	for (int i = 0; i < videos.size(); i++) 
    	{
 			map.put(i, false);
 		}
    	isSelected.put(File_Video, map);
    	
    	map = new HashMap<Integer, Boolean>();
    	for (int i = 0; i < photos.size(); i++) 
    	{
 			map.put(i, false);
 		}
    	isSelected.put(File_Photo, map);
    	
    	map = new HashMap<Integer, Boolean>();
    	for (int i = 0; i < audios.size(); i++) 
    	{
 			map.put(i, false);
 		}
    	isSelected.put(File_Audio, map);
    	
    	map = new HashMap<Integer, Boolean>();
    	for (int i = 0; i < documents.size(); i++) 
    	{
 			map.put(i, false);
 		}
    	isSelected.put(File_Document, map);
    }
    
    /**
     * Resets checks when selectable and redraws all lists and the photo pager.
     */
    public void clearCheckbox()
    {
    	if (selectable)     	
    	{
    		initCheckbox();      	        	
		}
        mVideoListAdapter.notifyDataSetChanged();      		 
        mGridViewAdapter.notifyDataSetChanged();
        mPhotoPagerAdapter.notifyDataSetChanged();
        mAudioListAdapter.notifyDataSetChanged();
        mDocumentListAdapter.notifyDataSetChanged();     		    
    }
    
    /**
     * Toggles every row of the visible tab: if any row is unchecked, all become checked; otherwise
     * all become unchecked.
     */
    public class SelectAllClickListener implements View.OnClickListener
    {

		@Override
		public void onClick(View v) 
		{
			// The pager position doubles as the type key, which holds because titles, pageViewList
			// and the File_* constants share one order.
			int index = mViewPager.getCurrentItem();
			Map<Integer,Boolean> map = isSelected.get(index);
			switch (index) 
			{
			case 0:  //video
				// An empty list has no false value, so it takes the deselect branch, where the
				// loop runs zero times.
				if (map.containsValue(false))
				{
					for (int i = 0; i < videos.size(); i++) 
					{
						// Files already selected are skipped, so neither the list nor the byte
						// total counts them twice.
						if (!selectFiles.contains(videos.get(i))) 
						{
							selectFiles.add(videos.get(i));
							selectVideoViews.add(videoViews.get(i));
							map.put(i, true);
							selectFileSize +=videos.get(i).length();
						}						
					}
					Button_action.setClickable(true);	
				}
				else 
				{
					for (int i = 0; i < videos.size(); i++) 
					{
						selectFiles.remove(videos.get(i));
						map.put(i, false);
						selectFileSize -=videos.get(i).length();
					}
					// selectVideoViews holds only video thumbnails, so clearing it fully matches
					// deselecting every video.
					selectVideoViews.clear();
				}
				isSelected.put(File_Video, map);
				mVideoListAdapter.notifyDataSetChanged();
				break;
			case 1:  //photo
				if (map.containsValue(false))
				{
					for (int i = 0; i < photos.size(); i++) 
					{
						if (!selectFiles.contains(photos.get(i))) 
						{
							selectFiles.add(photos.get(i));
							map.put(i, true);
							selectFileSize +=photos.get(i).length();
						}						
					}
					Button_action.setClickable(true);	
				}
				else 
				{
					for (int i = 0; i < photos.size(); i++) 
					{
						selectFiles.remove(photos.get(i));
						map.put(i, false);
						selectFileSize -=photos.get(i).length();
					}
				}
				isSelected.put(File_Photo, map);
				mGridViewAdapter.notifyDataSetChanged();
				break;
			case 2:  //audio
				if (map.containsValue(false))
				{
					for (int i = 0; i < audios.size(); i++) 
					{
						if (!selectFiles.contains(audios.get(i))) 
						{
							selectFiles.add(audios.get(i));
							map.put(i, true);
							selectFileSize +=audios.get(i).length();
						}						
					}
					Button_action.setClickable(true);	
				}
				else 
				{
					for (int i = 0; i < audios.size(); i++) 
					{
						selectFiles.remove(audios.get(i));
						map.put(i, false);
						selectFileSize -=audios.get(i).length();
					}
				}
				isSelected.put(File_Audio, map);
				mAudioListAdapter.notifyDataSetChanged();
				break;
			case 3:  //document
				if (map.containsValue(false))
				{
					for (int i = 0; i < documents.size(); i++) 
					{
						if (!selectFiles.contains(documents.get(i))) 
						{
							selectFiles.add(documents.get(i));
							map.put(i, true);
							selectFileSize +=documents.get(i).length();
						}						
					}
					Button_action.setClickable(true);	
				}
				else 
				{
					for (int i = 0; i < documents.size(); i++) 
					{
						selectFiles.remove(documents.get(i));
						map.put(i, false);
						selectFileSize -=documents.get(i).length();
					}
				}
				isSelected.put(File_Document, map);
				mDocumentListAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			
			// The action button stops responding once nothing is selected.
			if (selectFiles.size() == 0) 
			{
				Button_action.setClickable(false);
			}
			TextView_selectedSize.setText("已选" + formatFileSize(selectFileSize));
			// Keeps the first two characters of the label, the action word, and rewrites the
			// count, e.g. five selected files give the word followed by "(5)".
			Button_action.setText(Button_action.getText().toString().substring(0, 2) + "(" + selectFiles.size() + ")");
		}
    	
    }
    
    /**
     * Keeps selectFiles, selectVideoViews, isSelected and selectFileSize in step with one check
     * box, then refreshes the size text and the button label.
     */
    public class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
    {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// The tag is the {type, position, size} array that the adapter set in getView.
			Object[] objects = (Object[]) buttonView.getTag();
			Log.e("checkbox", "type:" + objects[0] + ",position:" + objects[1] + ",filesize:" + objects[2]);
			int type = (Integer)objects[0];
			int position = (Integer) objects[1];
			// The size captured when the row was drawn is used for both adding and subtracting, so
			// one check and uncheck of the same binding cancel out.
			long fileSize = (Long)objects[2];
			File file = null;
			
			switch (type) 
			{
			case File_Video:
				file = videos.get(position);
				break;
			case File_Photo:
				file = photos.get(position);
				break;
			case File_Audio:
				file = audios.get(position);
				break;
			case File_Document:
				file = documents.get(position);
				break;
			default:
				break;
			}
			if (isChecked) 
			{
				selectFiles.add(file);
				if (type == File_Video)
				{
					// The thumbnail at the same index as the video is tracked so it can be deleted
					// with it.
					selectVideoViews.add(videoViews.get(position));
				}
				isSelected.get(type).put(position, true);
				selectFileSize +=fileSize;
			}
			else 
			{
				// List.remove(Object) removes the first equal entry, and File equality compares
				// paths.
				selectFiles.remove(file);
				if (type == File_Video)
				{
					selectVideoViews.remove(videoViews.get(position));
				}
				isSelected.get(type).put(position, false);
				selectFileSize -=fileSize;
			}
			TextView_selectedSize.setText("已选" + formatFileSize(selectFileSize));
			Button_action.setText(Button_action.getText().toString().substring(0, 2) + "(" + selectFiles.size() + ")");
			if (selectFiles.size() > 0) 
			{
				Button_action.setClickable(true);
			}
			else 
			{
				Button_action.setClickable(false);
			}
		}
    	
    }
    
    /**
     * Binds video rows: thumbnail, name, formatted size and a check box that shows only while
     * selectable.
     */
    public class MyVideoListAdapter extends BaseAdapter
    {

		@Override
		public int getCount() 
		{
			return videos.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) 
			{
				convertView = mainView.getLayoutInflater().inflate(R.layout.file_list_item, null);
			}
			
			// The length is read once and reused for both the check box tag and the size label.
			long fileSize = videos.get(position).length();
			
			CheckBox checkBox = ((CheckBox)convertView.findViewById(R.id.CheckBox_file));
			Object[] objects = {File_Video, position, fileSize};
			checkBox.setTag(objects);
			// The listener is detached while the stored state is applied, so setChecked on a
			// recycled row does not fire MyCheckedChangeListener and change the selection; it is
			// reattached afterwards.
			checkBox.setOnCheckedChangeListener(null);
			if (selectable) 
			{
				// The Boolean is unboxed, so the check map for this tab must already have an entry
				// for this position, which initCheckbox provides when the list is scanned.
				if (isSelected.get(File_Video).get(position)) 
				{
					checkBox.setChecked(true);
				}
				else
				{
					checkBox.setChecked(false);
				}
				checkBox.setVisibility(View.VISIBLE);
			}
			else 
			{
				checkBox.setVisibility(View.GONE);
			}
			checkBox.setOnCheckedChangeListener(mCheckedChangeListener);
			
			ImageView imageView = ((ImageView)convertView.findViewById(R.id.ImageView_file_view));
			// The thumbnail comes from videoViews at the same index as the video.
			imageView.setImageURI(Uri.fromFile(videoViews.get(position)));
			
			TextView textView = (TextView)convertView.findViewById(R.id.TextView_file_name);
			textView.setText(videos.get(position).getName());
			
			TextView textView2 = (TextView)convertView.findViewById(R.id.TextView_file_size);
			textView2.setText(formatFileSize(fileSize));
			
			// The row tag holds the tab type that MyListItemClikListener reads to choose between
			// playing a video and playing an audio file.
			convertView.setTag(File_Video);
			
			return convertView;
		}
    	
    }
    
    public class MyListItemClikListener implements AdapterView.OnItemClickListener  
    {  
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
        	// Outside selection mode a row with the video or audio tag starts playback and other
        	// tags do nothing; in selection mode a tap flips the check box, which fires
        	// MyCheckedChangeListener.
        	if (!selectable)
            {
	        	if ((Integer)view.getTag() == File_Video)
	        	{  
					AndroidUtil.playVideo(mainView, videos.get(position));	
	        	}
	        	else if ((Integer)view.getTag() == File_Audio) 
	        	{
					AndroidUtil.playAudio(mainView, audios.get(position));	
				}        		
            }
        	else 
            {
            	CheckBox checkBox = (CheckBox)view.findViewById(R.id.CheckBox_file);
                if (checkBox.isChecked())
                {
                    checkBox.setChecked(false);
                }
                else 
                {
                	checkBox.setChecked(true);
    			}
			}
        }  
    }
    
    /**
     * Binds photo grid cells: check box, cached or lazily loaded thumbnail, and the name without
     * its extension.
     */
    public class MyGridViewAdapter extends BaseAdapter
    {

		@Override
		public int getCount() 
		{
			return photos.size();
		}

		@Override
		public Object getItem(int position)
		{
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) 
			{
				convertView = mainView.getLayoutInflater().inflate(R.layout.file_photo_item, null);
			}
			
			long fileSize = photos.get(position).length();
			CheckBox checkBox = ((CheckBox)convertView.findViewById(R.id.CheckBox_photo));
			Object[] objects = {File_Photo, position, fileSize};
			checkBox.setTag(objects);
			checkBox.setOnCheckedChangeListener(null);
			if (selectable) 
			{
				if (isSelected.get(File_Photo).get(position)) 
				{
					checkBox.setChecked(true);
				}
				else
				{
					checkBox.setChecked(false);
				}
				checkBox.setVisibility(View.VISIBLE);
			}
			else 
			{
				checkBox.setVisibility(View.GONE);
			}
			checkBox.setOnCheckedChangeListener(mCheckedChangeListener);
			
			ImageView imageView = ((ImageView)convertView.findViewById(R.id.ImageView_photo_item));
			// The image view is tagged with the path so LoadImageThread can find the view that
			// still shows this photo; a recycled cell gets a new tag, so a late load for the old
			// path does not find it.
			imageView.setTag(photos.get(position).getPath());
			setImageForImageView(photos.get(position).getPath(), imageView);
			
			TextView textView = (TextView)convertView.findViewById(R.id.TextView_photo_name);
			textView.setText(getFileNameNoEx(photos.get(position).getName()));
			
			return convertView;
		}
    	
    }
    
    class MyGridViewClickListener implements AdapterView.OnItemClickListener
    {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (selectable)
			{
				CheckBox checkBox = (CheckBox)view.findViewById(R.id.CheckBox_photo);
                if (checkBox.isChecked())
                {
                    checkBox.setChecked(false);
                }
                else 
                {
                	checkBox.setChecked(true);
    			}				
			}
			else if (position < photos.size())
			{
				isViewPhoto = true;
				mainView.setContentView(View_Photo_FullScreen);
				ViewPager_photo.setCurrentItem(position);			
			}
		}
    	
    }
    
    /*获得缩小图片的方法*/  
    public Bitmap getSmallBitmap(String pathName) 
    {     
        // The first decode only fills in the width and height, without allocating pixels.
        final  BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inJustDecodeBounds = true;  
        BitmapFactory.decodeFile(pathName, options);  

        int REQUIRE_SIZE = 80;  
        int sampleSize = 1;  

        //只有图片的边同时大于80时才需要缩小  
        while((options.outWidth > REQUIRE_SIZE )&& (options.outHeight > REQUIRE_SIZE)) 
        {  
            // Both sides are halved while both exceed 80, adding one to sampleSize each round,
            // e.g. 320x240 becomes 160x120 (2), then 80x60 (3), and the loop stops.
            options.outWidth /=2 ;  
            options.outHeight /=2;  
            sampleSize++;  
        }  

        BitmapFactory.Options newoptions = new BitmapFactory.Options(); //创建实际需要的图片大小  
        newoptions.inSampleSize = sampleSize;  
        // The second decode uses the computed sample size; if the file cannot be decoded the
        // result is null, which the cache and the loader both skip.
        return BitmapFactory.decodeFile(pathName, newoptions);  
    } 
    
    /**
     * Binds audio rows in the same way as the video adapter, with a fixed audio icon instead of a
     * thumbnail.
     */
    public class MyAudioListAdapter extends BaseAdapter
    {

		@Override
		public int getCount() 
		{
			return audios.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return audios.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null) 
			{
				convertView = mainView.getLayoutInflater().inflate(R.layout.file_list_item, null);
			}
			
			long fileSize = audios.get(position).length();
			CheckBox checkBox = ((CheckBox)convertView.findViewById(R.id.CheckBox_file));
			Object[] objects = {File_Audio, position, fileSize};
			checkBox.setTag(objects);
			checkBox.setOnCheckedChangeListener(null);
			if (selectable) 
			{
				if (isSelected.get(File_Audio).get(position)) 
				{
					checkBox.setChecked(true);
				}
				else
				{
					checkBox.setChecked(false);
				}
				checkBox.setVisibility(View.VISIBLE);
			}
			else 
			{
				checkBox.setVisibility(View.GONE);
			}
			checkBox.setOnCheckedChangeListener(mCheckedChangeListener);
			
			ImageView imageView = ((ImageView)convertView.findViewById(R.id.ImageView_file_view));
			imageView.setImageResource(R.drawable.audio);;
			
			TextView textView = (TextView)convertView.findViewById(R.id.TextView_file_name);
			textView.setText(audios.get(position).getName());
			
			TextView textView2 = (TextView)convertView.findViewById(R.id.TextView_file_size);
			textView2.setText(formatFileSize(fileSize));
			// The File_Audio row tag makes a tap outside selection mode play the file.
			convertView.setTag(File_Audio);
			return convertView;
		}
    	
    }
    
    /**
     * Binds document rows in the same way, with a fixed document icon.
     */
    public class MyDocumentListAdapter extends BaseAdapter
    {

		@Override
		public int getCount() 
		{
			return documents.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return documents.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) 
			{
				convertView = mainView.getLayoutInflater().inflate(R.layout.file_list_item, null);
			}
			
			long fileSize = documents.get(position).length();
			
			CheckBox checkBox = ((CheckBox)convertView.findViewById(R.id.CheckBox_file));
			Object[] objects = {File_Document, position, fileSize};
			checkBox.setTag(objects);
			checkBox.setOnCheckedChangeListener(null);
			if (selectable) 
			{              	
				if (isSelected.get(File_Document).get(position)) 
				{
					checkBox.setChecked(true);
				}
				else
				{
					checkBox.setChecked(false);
				}
				checkBox.setVisibility(View.VISIBLE);
			}
			else 
			{
				checkBox.setVisibility(View.GONE);
			}
			checkBox.setOnCheckedChangeListener(mCheckedChangeListener);
			
			ImageView imageView = ((ImageView)convertView.findViewById(R.id.ImageView_file_view));
			imageView.setImageResource(R.drawable.document);;
			
			TextView textView = (TextView)convertView.findViewById(R.id.TextView_file_name);
			textView.setText(documents.get(position).getName());
			
			TextView textView2 = (TextView)convertView.findViewById(R.id.TextView_file_size);
			textView2.setText(formatFileSize(fileSize));
			// Tag 1 matches neither File_Video nor File_Audio, so a tap on a document row outside
			// selection mode does nothing.
			convertView.setTag(1);
			return convertView;
		}
    	
    }
    
    /**
     * Decodes one thumbnail on a background thread, then caches it and shows it on the UI thread.
     */
    class LoadImageThread extends Thread
    {
    	String imagePath;

		public LoadImageThread(String imagePath) 
		{
			this.imagePath = imagePath;
		}
		
		@Override
		public void run()
		{
			final Bitmap bitmap = getSmallBitmap(imagePath);
			mainView.runOnUiThread(new Runnable() {
				
				@Override
				public void run()
				{
					// Returns null if the cell for this path has scrolled away or been recycled;
					// the bitmap is still cached for the next bind.
					ImageView imageView = (ImageView)GridView_photo.findViewWithTag(imagePath);
					// The bitmap is cached first so that setImageForImageView finds it as a cache
					// hit and starts no new thread.
					addBitmapToLruCache(imagePath, bitmap);
					if (imageView != null && bitmap != null) 
					{	
						setImageForImageView(imagePath, imageView);
					}					
				}
			});
		}
    }
    
    /**
     * A cache hit sets the bitmap at once; a miss blanks the view so a recycled cell shows no old
     * photo, then starts a loader thread, one per miss, even for a path already loading.
     */
    private void setImageForImageView(String imagePath, ImageView imageView)
    {
		Bitmap bitmap = getBitmapFromLruCache(imagePath);
		if(bitmap != null) 
		{
			imageView.setImageBitmap(bitmap);
		}
		else
		{
			imageView.setImageBitmap(null);
			LoadImageThread thread = new LoadImageThread(imagePath);
			// 5 is Thread.NORM_PRIORITY.
			thread.setPriority(5);
			thread.start();
		}
    }
    
    public void addBitmapToLruCache(String key, Bitmap bitmap)  
    {  
        // Null results are not stored, and an existing entry is kept, so a second load of the same
        // path changes nothing.
        if (bitmap != null && getBitmapFromLruCache(key) == null) 
        {  
            mLruCache.put(key, bitmap);  
        }  
    }  
    
    public Bitmap getBitmapFromLruCache(String key) 
    {  
        return mLruCache.get(key);  
    } 
    
    /**
     * Builds one full-screen PhotoView per photo, decoded from the file itself rather than from
     * the thumbnail cache.
     */
    public class MyPhotoPagerAdapter extends PagerAdapter
    {

        @Override  
        public int getCount()  
        {  
            return photos.size();  
        }  
  
        @Override  
        public boolean isViewFromObject(View view, Object object)  
        {  
            return view == object;  
        }  
  
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) 
        {  
            container.removeView((View) object);  
        }
        
        @Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so the
			// pages follow the rescanned photo list.
			return POSITION_NONE;
		}
  
        @Override  
        public Object instantiateItem(ViewGroup container, int position)
        {  
            PhotoView photoView = new PhotoView(mainView);
            photoView.setImageURI(Uri.fromFile(photos.get(position)));
            photoView.setOnClickListener(new View.OnClickListener()
            {
				
				@Override
				public void onClick(View v) 
				{
					// A tap on the photo swaps the content back to the file screen.
					mainView.setContentView(View_File);
				}
			});
            container.addView(photoView);  
            
            return photoView;  
        }  
    }
    
    /**
     * Thresholds are powers of 1024: 1048576 is 1024 squared and 1073741824 is 1024 cubed. "#.00"
     * always prints two decimals, e.g. 512 gives "512.00 B" and 1536 gives "1.50 KB"; zero is
     * special-cased to "0 B".
     */
    public String formatFileSize(long fSize) 
    {  
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fSize < 1024) 
        {  
        	if (fSize == 0)
        	{
        		fileSizeString = "0 B";
			}
        	else 
        	{
        		fileSizeString = df.format((double) fSize) + " B";
			}
        } 
        else if (fSize < 1048576) 
        {  
            fileSizeString = df.format((double) fSize / 1024) + " KB"; 
        } 
        else if (fSize < 1073741824) 
        {  
            fileSizeString = df.format((double) fSize / 1048576) + " MB"; 
        } 
        else 
        {  
        	fileSizeString = df.format((double) fSize / 1073741824) + " GB";  
        }  
        return fileSizeString;  
    } 
    
    public int dp2px(Context context, float dpVal)  
    {  
        // Converts using the display density, and the cast truncates, e.g. 5dp at density 2.0
        // gives 10 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());  
    }
	
	/**
	 * Appends the files under path, in the order getFileSort returns them, whose names end with
	 * type (or all names when type is null), skipping any file named "TmpPicture.jpg".
	 */
	public void getAllFiles(List<File> files, String path, String type) 
	{
		ArrayList<File> listFiles = CommonUtil.getFileSort(path, 1);
		for (File file : listFiles) 
		{
			if (type == null || file.getName().endsWith(type)) 
			{
				if ("TmpPicture.jpg".equals(file.getName())) 
				{
					continue;
				}
				
				files.add(file);
				// For the video scan, each video gets a thumbnail entry: its own path plus ".png"
				// when that file exists, otherwise the file from mainView.getVideoPicture(), so
				// videoViews stays index-aligned with videos.
				if (path.contains(Config.VideoPath))
				{
					String videoPngName = file.getPath() + ".png";	
					File videoPng = new File(videoPngName);
					if (videoPng.exists())
					{
						videoViews.add(videoPng);
					}
					else 
					{
						videoViews.add(mainView.getVideoPicture());
					}					
				}
			}
		}
	}
	
	/**
	 * 根据文件路径获取文件名后缀
	 */
	public static String getExtensionName(String filename) 
	{   
		// Returns the text after the last dot, e.g. "a.tar.gz" gives "gz"; a name with no dot, or
		// one ending in a dot, is returned whole, and null is returned as null.
		if ((filename != null) && (filename.length() > 0)) 
		{   
			int dot = filename.lastIndexOf('.');   
			if ((dot >-1) && (dot < (filename.length() - 1))) 
			{   
				return filename.substring(dot + 1);   
			}   
		}   
		return filename;   
	}   
  
	/**   
	* Java文件操作 获取不带扩展名的文件名   
	*/   
	public static String getFileNameNoEx(String filename) 
	{   
		// Cuts at the last dot, e.g. "a.b.jpg" gives "a.b" and ".hidden" gives an empty string;
		// names with no dot and null come back unchanged.
		if ((filename != null) && (filename.length() > 0)) 
		{   
			int dot = filename.lastIndexOf('.');   
			if ((dot >-1) && (dot < (filename.length()))) 
			{   
				return filename.substring(0, dot);   
			}   
		}   
		return filename;
	}
    
}
