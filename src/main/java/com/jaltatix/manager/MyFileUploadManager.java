/*
 * Shows an upload screen that lists files with their size and upload state, and uploads each file
 * on its own thread. uploadFile appends the files to uploadFiles, records Uploading under each
 * file's list index in uploadStatus, starts one UploadThread per file, then shows the screen. Each
 * thread reads the whole file into memory, then calls AppAction.UploadFile. Its callbacks store
 * success or failure through setStatus, which redraws the list. The adapter draws every row from
 * these two shared collections, keyed by the same position.
 */
package com.jaltatix.manager;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFileUploadManager
{

	private static MyFileUploadManager instance;
	private MainView mainView;
	
	private View View_File_Upload;
	private List<File> uploadFiles;
	/**
	 * Maps a position in uploadFiles to one of the three status constants below; uploadFile adds
	 * an entry for every file it appends.
	 */
	private Map<Integer,Integer> uploadStatus;
	
	private ListView ListView_upload;
	
	private MyListAdapter mListAdapter;
	/**
	 * Overwritten by each uploadFile call and read by threads only when they reach the UploadFile
	 * call, so a later call can change the id that earlier threads send.
	 */
	private long userId;
	
	/**
	 * Status codes stored in uploadStatus and matched in getView to pick the row text.
	 */
	private final int Uploading=0;
	private final int Upload_Success=1;
	private final int Upload_Failed=2;
	private MyFileUploadManager(MainView mainView)
	{
		this.mainView=mainView;
		uploadFiles=new ArrayList<File>();
		uploadStatus=new HashMap<Integer,Integer>();
		
		initView();
	}
	public static MyFileUploadManager getInstance(MainView mainView)
	{
		// Passing a different MainView builds a fresh instance with its own view and empty lists;
		// threads of the old instance still report to the old one.
		if (instance==null || instance.mainView!=mainView)
		{
			instance=new MyFileUploadManager(mainView);
		}
		return instance;
	}
	
	public void initView()
	{
		View_File_Upload = mainView.getLayoutInflater().inflate(R.layout.file_upload, null);
		ListView_upload =(ListView) View_File_Upload.findViewById(R.id.ListView_upload);
		mListAdapter=new MyListAdapter();
		ListView_upload.setAdapter(mListAdapter);
	}
	
	public void showView()
	{
		mainView.setContentView(View_File_Upload);
	}
	public void returnMainView()
	{
		mainView.returnMainView();
	}
	
	/**
	 * Reads the key code from the event rather than the keycode argument; only Back is handled,
	 * and it returns to the main view.
	 */
	public void onKeyDown(int keycode, KeyEvent event)
	{
		int keyCode = event.getKeyCode();
		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_BACK:
			{
				returnMainView();
			}
			break;
		}
	}
	
	public void uploadFile(long userId,List<File> files)
	{
		this.userId=userId;
		// start is the next free position, so files from repeated calls never share a position:
		// with 2 files listed and 3 added, the new files take positions 2, 3 and 4.
		int start=uploadFiles.size();
		for (int i=0;i<files.size();i++)
		{
			File file=files.get(i);
			uploadFiles.add(file);
			// The status is stored before the thread starts, so getView finds an entry even if the
			// list redraws before the upload ends.
			uploadStatus.put(start, Uploading);
			UploadThread uploadThread=new UploadThread(start,file);
			uploadThread.start();
			start++;
		}
		mainView.setContentView(View_File_Upload);
		mListAdapter.notifyDataSetChanged();
	}
	
	public class MyListAdapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			return uploadFiles.size();
		}
		@Override
		public Object getItem(int position) 
		{
			return uploadFiles.get(position);
		}
		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView==null)
			{
				convertView=mainView.getLayoutInflater().inflate(R.layout.file_upload_list_item, null);
			}
			// The size is read from disk each time the row is drawn, not stored when the file is
			// added.
			long size=uploadFiles.get(position).length();
			TextView TextView_file_name=(TextView) convertView.findViewById(R.id.TextView_file_name);
			TextView_file_name.setText(uploadFiles.get(position).getName());
			TextView TextView_file_size=(TextView) convertView.findViewById(R.id.TextView_file_size);
			TextView_file_size.setText(formatFileSize(size));
			TextView TextView_upload_status=(TextView) convertView.findViewById(R.id.TextView_upload_status);
			// When the status matches none of the three codes, the text is left unchanged, so a
			// recycled row would keep text from another item.
			if (uploadStatus.get(position)==Uploading)
			{
				TextView_upload_status.setText(mainView.getString(R.string.uploading));
			}
			else if (uploadStatus.get(position)==Upload_Success)
			{
				TextView_upload_status.setText(mainView.getString(R.string.UploadSuccess));
			}
			else if (uploadStatus.get(position)==Upload_Failed)
			{
				TextView_upload_status.setText(mainView.getString(R.string.UploadFailed));
			}
			return convertView;
		}
	}
	
	public class UploadThread extends Thread
	{
		private int position;
		private File file;
		public UploadThread(int position,File file)
		{
			this.position=position;
			this.file=file;
		}
		@Override
		public void run()
		{
			String logtag="SendPhotoUser";
		    FileInputStream fr=null;
		    try 
		    {
			    long  fSize=file.length();
			    // Files too large for one byte array are logged and skipped; their status stays
			    // Uploading.
			    if (fSize>Integer.MAX_VALUE)
			    {
			    	Log.e(logtag,"fileSize too long");
					return;
			    }
		       fr=new FileInputStream(file);
			    byte[] data = new byte[(int) fSize];
		       int offset = 0;
			    // read may return fewer bytes than asked, so it loops until the buffer is full or
			    // read returns -1 at end of stream.
			    while (offset < data.length) 
			    {
			        int nbytes = fr.read(data, offset, data.length - offset);
			        if (nbytes < 0) 
			        {
			            break;
			        }
			        offset += nbytes;
			    }
			    if (offset != data.length)
			    {
			        throw new IOException("Could not completely read file "+file.getName());
			    }
			    // The callback may run later and its result is tied to the row through position.
			    // An exception before this point leaves the row at Uploading.
			    AppAction.getInstance(mainView).UploadFile(userId, file.getName(), 2, file, new ActionCallbackListener<String>()
			    {
			        @Override
			        public void onSuccess(String data)
			        {
			            setStatus(position, Upload_Success);
			        }

			        @Override
			        public void onFailure(String message)
			        {
			            setStatus(position, Upload_Failed);
			        }
			    });
		    } catch (Exception e) 
		    {
		       Log.e(logtag,e.toString());
		    }
		    finally
		    {
		    	// The stream is closed whether the read succeeded, failed or returned early.
		    	if (fr!=null)
		    	{
		    		try 
		    		{
						fr.close();
					} 
		    		catch (IOException e) 
		    		{
						e.printStackTrace();
					}
		    	}
		    }
		}
	}
	
	/**
	 * Overwrites the status for position and asks the adapter to redraw every row.
	 */
	private void setStatus(final int position, final int status)
	{
		uploadStatus.put(position, status);
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Uses binary steps of 1024, and the "#.00" pattern always gives two decimals. For example,
	 * 1536 gives "1.50 KB" and 1572864 gives "1.50 MB".
	 */
	public String formatFileSize(long fSize)
	{
		long size = fSize;
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (size < 1024L) 
		{
	        // Zero is handled on its own because the "#.00" pattern prints ".00" for it, with no
	        // leading digit.
	        if (size == 0L)
	        {
	        	fileSizeString = "0 B";
	        }
	        else
	        {
	        	fileSizeString = df.format((double) size) + " B";
	        }
	    } 
	    else if (size < 1048576L) 
	    {
	        fileSizeString = df.format((double) size / 1024.0) + " KB";
	    } 
	    else if (size < 1073741824L) 
	    {
	        fileSizeString = df.format((double) size / 1048576.0) + " MB";
	    } 
	    else 
	    {
	        fileSizeString = df.format((double) size / 1073741824.0) + " GB";
	    }
		return  fileSizeString;
	}
}
