/*
 * Shows the field tasks recorded for one day, fetched from a web service for the device identifier
 * kept in shared preferences, and lets the user step between days and drill into each task.
 * onCreate wires the date controls, then starts JSONAsyncTask for today; every later date change
 * (previous arrow, next arrow, or the picker reached through onCreateDialog and pDateSetListener)
 * rebuilds the same query with formattedDate and starts a new task, whose onPostExecute swaps
 * dailyTaskList and rebinds the list. Tapping a task opens a detail dialog whose buttons fetch
 * feedback, assignment history or status history for that task id through nested AsyncTask
 * classes, each filling a list field that the matching row-tap handler later reads by position.
 * Network access and JSON parsing happen in doInBackground, while views are touched only in
 * onPreExecute, onPostExecute and the click handlers on the UI thread.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on BaseActivity and uses the inherited txtHeader, linearContentLayout and context11; this
 * class's own layout is inflated into linearContentLayout, and setContentView is not called here.
 */
public class DailyTaskActivity extends BaseActivity	{
	
	TextView txtNoData;
	/**
	 * Rows of the day now on screen. Each JSONAsyncTask replaces it as a whole in onPostExecute,
	 * and the item-click handler indexes it by list position, so it must stay the same list the
	 * adapter was built from.
	 */
	static LinkedList<ModelClassDailyTask> dailyTaskList ;
			
	ListView mListViewDailyTask;
	ListViewAdapterDailyTask adapterDailyTask;	
	
	/**
	 * Replaced by a new list each time the feedback dialog opens and then appended to from the
	 * task's background thread; the row handler inside that dialog reads it by position.
	 */
	static LinkedList<ModelClassViewFeedback> viewFeedBackList;
	ListViewAdapterViewFeedBack adapterviewFeedback;
	
	/**
	 * Not static, unlike the other result lists; it is reset each time the assignment-history
	 * dialog opens and read by position in that dialog's row handler.
	 */
	LinkedList<ModelClassAssignHistory> assignHistoryList;
	ListViewAdapterAssignHistory adapterassignhistory;
	
	/**
	 * Replaced each time the status-history dialog opens; its row handler copies location and
	 * remark from it into the public static strings below.
	 */
	static LinkedList<ModelClassViewStatusHistory> viewStatusHistoryList;
	ListViewAdapterViewTaskStatusHistory  adapterviewstatushistory ;
	
	
	static LinkedList<ModelClassAssign>	assignList = new LinkedList<ModelClassAssign>();
	
	/**
	 * Passed to showDialog by the date label and matched in onCreateDialog to build the date
	 * picker.
	 */
	static final int DATE_DIALOG_ID = 0;
	TextView txt_currentDate;
	Button btn_Date_Previous,btn_Date_Next;
	/**
	 * c is shared scratch for the arrow buttons' date arithmetic. df's yyyy-MM-dd pattern matches
	 * what updateDisplay and the picker write into the label, which is what lets the arrows parse
	 * the label back. formattedDate always holds the text last written to the label.
	 */
	Calendar c = Calendar.getInstance();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	String formattedDate = df.format(c.getTime());
	
	Handler handler;
	LayoutInflater li;
	private Button btnMain, btnOptionMenu;
	/**
	 * Year, zero-based month and day handed to the DatePickerDialog. Only onCreate and the
	 * picker's listener change them; the arrow buttons do not.
	 */
	private int pDay;
	private int pMonth;
	private int pYear;
	
	/**
	 * Filled from the last tapped task, feedback row or status row, before the dialog holding that
	 * row's map button is shown, so each map activity is started after the matching values are in
	 * place.
	 */
	public static String geoDaily;
	public static String geoFeedback;
	public static String geoViewHistoryDailyTask;
	public static String descViewHistoryDailyTask;
	public static String geoDailyDesc;
	
	/**
	 * Order matters here: the layout must be inflated before any findViewById, and
	 * mListViewDailyTask must be looked up before the first JSONAsyncTask runs, because that
	 * task's onPostExecute sets the adapter on this field.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.activity_daily_task, linearContentLayout);
		

		txtHeader.setText("Daily Touched Task");
		
		// These static lists outlive any single activity instance, so they are reset on each
		// creation.
		dailyTaskList = new LinkedList<ModelClassDailyTask>();
		assignList = new LinkedList<ModelClassAssign>();
		txtNoData 	= 	(TextView) findViewById(R.id.txtNoData);
		
		btnMain = (Button) findViewById(R.id.btnMain);
		btnOptionMenu = (Button) findViewById(R.id.btnOptionMenu);
		
		// The main button is hidden; btnOptionMenu is shown and opens the options menu (see its
		// listener at the end of onCreate).
		btnMain.setVisibility(View.GONE);
		btnOptionMenu.setVisibility(View.VISIBLE);
		
		handler = new Handler();
		Config.Activity_flag="1";
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The stored device identifier falls back to an empty string when none has been saved. It
		// is placed as is into every request URL built below.
		Config.EMEI_SAVEDSTRING = (prefs.getString(Config.EMEI_PREFERENCE, ""));
		
		txt_currentDate = (TextView) findViewById(R.id.txt_currentDate);
		btn_Date_Previous = (Button) findViewById(R.id.btn_Date_Previous);
		btn_Date_Next 	= 	(Button) findViewById(R.id.btn_Date_Next);

		txt_currentDate.setOnClickListener(new OnClickListener() {
	           public void onClick(View v) {
	        	   // showDialog routes DATE_DIALOG_ID to onCreateDialog, which builds the picker.
	        	   showDialog(DATE_DIALOG_ID);
	           }
	       });
		
		btn_Date_Previous.setOnClickListener(new OnClickListener() {
	           public void onClick(View v) {

        		   // The label is the source of truth. It is parsed with df, moved back one day by
        		   // Calendar.add, which carries across month and year ends (the first of a month
        		   // becomes the last day of the month before), and then reformatted.
        		   String dateFrom= txt_currentDate.getText().toString().trim();
        		   try {
						Date oldDate = df.parse(dateFrom);
						c.setTime(oldDate);
						c.add(Calendar.DAY_OF_MONTH, -1);  
						formattedDate = df.format(c.getTime());
						
					} catch (ParseException e) {
						// On a parse failure formattedDate keeps its last value, so the same day
						// is shown and fetched again.
						e.printStackTrace();
					}
        		   System.out.println("prev date=="+formattedDate );
        		   txt_currentDate.setText(formattedDate);
        		   
        		   // The same query appears in four places: the imei and date placeholders are
        		   // replaced with the stored identifier and the day just shown.
        		   String TASKHISTORY_URL = "https://api.staffsync.example/emp/EmployeeMasterController?option=getTaskfeedbackHistoryByIMEI&imei=<imei>&date=<date>".replace("<imei>", Config.EMEI_SAVEDSTRING).replace(
        			   		"<date>",formattedDate);
        		   // Each tap starts a separate task that builds its own list. If several are in
        		   // flight, whichever finishes last decides the rows shown.
        		   new JSONAsyncTask().execute(TASKHISTORY_URL);
	           }
	       });
		
		btn_Date_Next.setOnClickListener(new OnClickListener() {
	           public void onClick(View v) {
		
        		   // Same steps as the previous-day button but with +1; the last day of a month
        		   // rolls over to the first of the next.
        		   String dateFrom= txt_currentDate.getText().toString().trim();
        		   try {
						Date oldDate = df.parse(dateFrom);
						c.setTime(oldDate);
						c.add(Calendar.DAY_OF_MONTH, 1);  
						formattedDate = df.format(c.getTime());
						
					} catch (ParseException e) {
						e.printStackTrace();
					}
        		   Log.v("NEXT DATE : ", formattedDate);
        		   txt_currentDate.setText(formattedDate);
        		   
        		   String TASKHISTORY_URL = "https://api.staffsync.example/emp/EmployeeMasterController?option=getTaskfeedbackHistoryByIMEI&imei=<imei>&date=<date>".replace("<imei>", Config.EMEI_SAVEDSTRING).replace(
        			   		"<date>",formattedDate);
        		   new JSONAsyncTask().execute(TASKHISTORY_URL);
	           }
	       });
		
		// The picker fields start at today. updateDisplay then writes formattedDate and the label
		// in the df pattern, so the first fetch and any later arrow tap work from today.
		final Calendar c1 = Calendar.getInstance();
		pYear = c1.get(Calendar.YEAR);
	    pMonth = c1.get(Calendar.MONTH);
	    pDay = c1.get(Calendar.DAY_OF_MONTH);
		updateDisplay();
		
		String TASKHISTORY_URL = "https://api.staffsync.example/emp/EmployeeMasterController?option=getTaskfeedbackHistoryByIMEI&imei=<imei>&date=<date>".replace("<imei>", Config.EMEI_SAVEDSTRING).replace(
			   		"<date>",formattedDate);
		
		mListViewDailyTask = (ListView) findViewById(R.id.list);
		// First load of the list; the URL above was built from the formattedDate that
		// updateDisplay just set.
		new JSONAsyncTask().execute(TASKHISTORY_URL);
		
		
		mListViewDailyTask.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes dailyTaskList directly. This is valid because the adapter is
				// always built from the list assigned in the same onPostExecute. tid is final so
				// that the nested button handlers and their tasks can use it after this method
				// returns.
				final String tid =  dailyTaskList.get(position).getTaskid();
				String res = "Task ID : "+dailyTaskList.get(position).getTaskid()+"\n"
							+"Description : "+dailyTaskList.get(position).getTaskdescr()+"\n"
							+"Category : "+dailyTaskList.get(position).getTaskcategory()+"\n"
							+"Duration : "+dailyTaskList.get(position).getTaskduration()+"min\n"
							+"Time : "+dailyTaskList.get(position).getScheduledatetime()+"\n"
							+"Contact Person : "+dailyTaskList.get(position).getContactperson()+"\n"
							+"Mobile No. : "+dailyTaskList.get(position).getMobileno()+"\n"
							+"Address : "+dailyTaskList.get(position).getAddress()+"\n"
							+"Remark : "+dailyTaskList.get(position).getRemark()+"\n"
							+"Geo Address : "+dailyTaskList.get(position).getGeoaddress()+"\n"
							+"Priority : "+dailyTaskList.get(position).getPriority()+"\n"
							+"Status: "+dailyTaskList.get(position).getTaskstatus();	
				
				
				// geoDaily and geoDailyDesc are set before the dialog opens, so they are ready
				// when btnViewMap starts the map screen.
				geoDaily =  String.valueOf(dailyTaskList.get(position).getGeoaddress());
				System.out.println(geoDaily);
				
				
				geoDailyDesc =  String.valueOf(dailyTaskList.get(position).getTaskdescr());
				System.out.println(geoDailyDesc);
				
				
				
				// Full-screen detail dialog. The text is set after show() on a label already
				// looked up from the dialog's content view.
				final Dialog dialog = new Dialog(DailyTaskActivity.this);
	    	    
	    	    dialog.setContentView(R.layout.daily_list_item);
	    	    dialog.setTitle("Daily Task");
	    	    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	    		TextView label = (TextView) dialog.findViewById(R.id.empid_label);
	    		
	    		Button btnViewMap = (Button) dialog.findViewById(R.id.btn_viewmap);
	    		Button btnFeedback = (Button) dialog.findViewById(R.id.btn_feedback);
	    		Button btnAssignHistory = (Button) dialog.findViewById(R.id.btn_assign_history);
	    		Button btnStatusHistory = (Button) dialog.findViewById(R.id.btn_status_history);

	    	    label.setTextSize(15);
	    	    label.setTextColor(Color.BLACK);	    	    
	    	    dialog.show();
	    	    label.setText(""+res);
	    	    
	    	    btnViewMap.setOnClickListener(new OnClickListener()
	    	    {
	    	    	public void onClick(View v) {
						
						// The map activity gets no extras. It is started after this row's geoDaily
						// and geoDailyDesc have been stored in the static fields.
						Intent i = new Intent(DailyTaskActivity.this,LocationMapViewFeedbackDailyTaskViewMap.class);
						startActivity(i);
	    	    		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

					}
				});
	    	    
	    	    btnFeedback.setOnClickListener(new OnClickListener() 
	    	    {
					// Kept as a field of this listener rather than a local, because
					// ViewFeedBackAsyncTask, an inner class of this listener, sets the adapter on
					// it in onPostExecute.
					ListView mListViewFeedBack;
					@Override
					public void onClick(View v) 
					{
						final Dialog dialog = new Dialog(DailyTaskActivity.this);
			    	    dialog.setContentView(R.layout.emp_list_view_feedback);
			    	    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			    	    dialog.setTitle("View Feedback");		
			    		
			    	    mListViewFeedBack = (ListView) dialog.findViewById(R.id.list);
			    	    Button btnviewmap = (Button) dialog.findViewById(R.id.btnViewMap);
			    	    
			    	    btnviewmap.setOnClickListener(new OnClickListener() {
			    	    	
			    	    	// Created once, when the listener object is built, and reused for
			    	    	// every tap on this dialog's map button.
			    	    	Intent map = new Intent(DailyTaskActivity.this,LocationMapViewFeedbackDailyTask.class);
			    	    	
			    	    	@Override
							public void onClick(View v) {
	
			    	    		startActivity(map);
			    	    		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	
							}
						});

			    	    dialog.show();
			    	    
			    	    // The list is reset before the task starts, and the task appends in the
			    	    // background. No adapter is attached until onPostExecute, so no row can be
			    	    // tapped while the list is still being filled.
			    	    viewFeedBackList = new LinkedList<ModelClassViewFeedback>();
			    	    // The request carries both the tapped task's id and the stored device
			    	    // identifier.
			    	    String feedback_URL = "https://api.staffsync.example/emp/CurrentTaskController?option=viewfeedback&taskid=<tid>&Eimei=<imei>".replace("<tid>", tid).replace(
			    			   					"<imei>", Config.EMEI_SAVEDSTRING);
			    	    new ViewFeedBackAsyncTask().execute(feedback_URL);

			    	    mListViewFeedBack.setOnItemClickListener(new OnItemClickListener() 
			    	    {
			    			@Override
			    			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			    			{
			    				String res = "Sr No. : "+viewFeedBackList.get(position).getSrno()+"\n"
			    							+"Task ID : "+viewFeedBackList.get(position).getTaskid()+"\n"
			    							+"Employee Name : "+viewFeedBackList.get(position).getEmpname()+"\n"
			    							+"Image : "+viewFeedBackList.get(position).getFimage()+"\n"
			    							+"Time : "+viewFeedBackList.get(position).getSubmiton()+"\n"
			    							+"Location : "+viewFeedBackList.get(position).getFlocation()+"\n"
			    							+"Remark : "+viewFeedBackList.get(position).getRemark();
			    				
			    				
			    				// Stored before the detail dialog appears, so its map button opens
			    				// the pin screen after this row's location is in place.
			    				geoFeedback =  String.valueOf(viewFeedBackList.get(position).getFlocation());
			    				System.out.println(geoFeedback);
			    				
			    				final Dialog dialog = new Dialog(DailyTaskActivity.this);					
			    				dialog.setContentView(R.layout.view_feedback_list_item);
			    	    	    dialog.setTitle("View FeedBack");
			    	    	    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			    	    		TextView label = (TextView) dialog.findViewById(R.id.empid_label);
			    	    		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
			    	    		Button btnViewMap = ( Button) dialog.findViewById(R.id.btnViewMap);	    	    		
			    	    		ImageView feedimage = (ImageView) dialog.findViewById(R.id.imgfeedimg);
			    	    		
			    	    		label.setTextSize(15);
			    	    		label.setTextColor(Color.DKGRAY);
			    	    		dialog.show();
			    	    		label.setText(""+res);
			    	    		
			    	    		// The placeholder is set first and stays when the image field is
			    	    		// "N/A" in any letter case, or empty. getString never returns
			    	    		// null, so equalsIgnoreCase always has a value to work on.
			    	    		feedimage.setImageResource(R.drawable.noimage);
			    	    		String imgViewFeedback = viewFeedBackList.get(position).getFimage();
			    	    		if((imgViewFeedback.equalsIgnoreCase("N/A") || imgViewFeedback.equalsIgnoreCase(""))) {
			    	    			System.out.println("img N/A");
			    	    		}
			    	    		else {
			    	    			System.out.println("img not N/A");
			    	    			// The file name is URL-encoded and put into the upload path.
			    	    			// methodCallImage then starts the download for this ImageView.
			    	    			String url = "https://api.staffsync.example/emp/upload/<imgnm>".replaceAll("<imgnm>", URLEncoder.encode(viewFeedBackList.get(position).getFimage()));
			    	    			methodCallImage(url, feedimage);
			    	    		}
			    	    		btnOk.setOnClickListener(new OnClickListener() {
			    	    			public void onClick(View v) {
			    	    				dialog.dismiss();
			    	    			}
			    	    		});
			    	    		btnViewMap.setOnClickListener(new OnClickListener() {

			    	    			Intent map = new Intent(DailyTaskActivity.this,LocationMapViewFeedbackPinDailyTask.class);

			    	    			@Override
			    	    			public void onClick(View v) {
			    	    				startActivity(map);
			    	    				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			    	    			}
			    	    		});
			    			}

			    			// The URL travels in the view's tag to the download task
			    			protected void methodCallImage(String url,ImageView imgview) {
			    				imgview.setTag(url);
			    				new DownloadImageTask().execute(imgview);
			    			}
			    		});
			    	}
			    	// Fetches feedback rows for one task. It returns true only for HTTP 200 with a
			    	// body that parses as a JSON array; other statuses and caught I/O or JSON
			    	// errors return false.
			    	class ViewFeedBackAsyncTask extends AsyncTask<String, Void, Boolean> 
			    	{
			    		/**
			    		 * Created together with the task object, so each fetch uses a new task and
			    		 * a new dialog. AsyncTask allows execute only once per instance in any
			    		 * case.
			    		 */
			    		private ProgressDialog progressDialog = new ProgressDialog(context11);

			    		@Override
			    		protected void onPreExecute() {
			    			super.onPreExecute();
			    			progressDialog.setMessage("Please Wait");
			    			progressDialog.show();
			    		}
			    		@Override
			    		protected Boolean doInBackground(String... urls) 
			    		{
			    			try 
			    			{
			    				HttpGet httpget = new HttpGet(urls[0]);
			    				HttpClient httpclient = new DefaultHttpClient();
			    				// A new DefaultHttpClient is made for each request and is not
			    				// shared with the other tasks.
			    				HttpResponse response = httpclient.execute(httpget);
			    				int status = response.getStatusLine().getStatusCode();

			    				System.out.println("web status=="+status);
			    				
			    				if (status == HttpStatus.SC_OK) {
			    					
			    					HttpEntity entity = response.getEntity();
			    					String data = EntityUtils.toString(entity);

			    					System.out.println("Line===>"+data); 
			    										
			    					// The body must be a top-level JSON array. An object or plain
			    					// text throws JSONException, which is caught below, and the
			    					// method returns false.
			    					JSONArray Jarray = new JSONArray(data);
			    					for (int i = 0; i < Jarray.length(); i++) 
			    					{
			    						
			    						JSONObject object = Jarray.getJSONObject(i);
			    						ModelClassViewFeedback	modelClassViewFeedback = new ModelClassViewFeedback();
			    						// Every key is read with getString, which throws when a
			    						// key is missing. Rows added before that row stay in
			    						// viewFeedBackList.
			    						modelClassViewFeedback.setSrno(object.getString("srno"));	
			    						modelClassViewFeedback.setTaskid(object.getString("taskid"));
			    						modelClassViewFeedback.setEmpname(object.getString("empname"));	
			    						modelClassViewFeedback.setSubmiton(object.getString("submiton"));
			    						modelClassViewFeedback.setFimage(object.getString("fimage"));
			    						modelClassViewFeedback.setFlocation(object.getString("flocation"));	
			    						modelClassViewFeedback.setRemark(object.getString("remark"));
			    						
			    						viewFeedBackList.add(modelClassViewFeedback);
			    					}
	                   
			    					return true;	                    	
			    				}
			    			} catch (IOException e) {
			    				e.printStackTrace();
			    			} catch (JSONException e) {
			    				e.printStackTrace();
			    			}
			    			return false;
			    		}
			    		@Override
			    		protected void onPostExecute(Boolean result) 
			    		{
			    			
			    			progressDialog.dismiss();
			    			// The adapter is built from whatever the list holds, even after a
			    			// failure, so partly parsed rows appear beside the failure toast.
			    			adapterviewFeedback = new ListViewAdapterViewFeedBack(DailyTaskActivity.this, viewFeedBackList);	                   
			    			
			    			mListViewFeedBack.setAdapter(adapterviewFeedback);
			    			adapterviewFeedback.notifyDataSetChanged();
			    			if( result == false )
			    				Toast.makeText(getApplicationContext(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
			    		}
			    	}

				});   
	    	    
	    	    btnAssignHistory.setOnClickListener(new OnClickListener() {
					// A field for the same reason as mListViewFeedBack: AssignHistoryAsyncTask
					// binds its adapter to it in onPostExecute.
					ListView mAssignHistory;
					@Override
					public void onClick(View v) {
						final Dialog dialog = new Dialog(DailyTaskActivity.this);
			    	    dialog.setContentView(R.layout.emp_list);
			    	    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			    	    dialog.setTitle("AssignTask Status History");	   
			    		mAssignHistory = (ListView) dialog.findViewById(R.id.list);
			    	   
			    	    dialog.show();
			    	    
			    	    // Reset before each fetch. The request sends only the task id, without the
			    	    // device identifier.
			    	    assignHistoryList = new LinkedList<ModelClassAssignHistory>();
			    	    String assignHist_URL = "https://api.staffsync.example/emp/CurrentTaskController?option=viewassigntaskhistory&taskid=<tid>".replace("<tid>", tid);
			    	    new AssignHistoryAsyncTask().execute(assignHist_URL);
			    		
			    		
			    	    mAssignHistory.setOnItemClickListener(new OnItemClickListener() {
			    			@Override
			    			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			    			{
			    				// Reads the row at the tapped position from assignHistoryList,
			    				// which the adapter below is built from.
			    				String res = 	"Task ID : "+assignHistoryList.get(position).getTaskid()+"\n"
			    							+"Status : "+assignHistoryList.get(position).getStatus()+"\n"
			    							+"Employee Name : "+assignHistoryList.get(position).getEmpname()+"\n"
			    							+"Time : "+assignHistoryList.get(position).getTaskmdate();

			    								final Dialog dialog = new Dialog(DailyTaskActivity.this);
		        	    						dialog.setContentView(R.layout.assign_history_list_item);
	   		        		    			    dialog.setTitle("AssignTask Status History");
	   		        	        			    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	   		        	        			    TextView label = (TextView) dialog.findViewById(R.id.empid_label);
	   		        	        			    label.setTextSize(15);
	   		        	        			    label.setTextColor(Color.DKGRAY);
	   		        	        			    Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
	   		        	        			    
	   		        	        			    dialog.show();
	   		        	        			    label.setText(""+res);

	   		        	        			    btnOk.setOnClickListener(new OnClickListener() {
	   		        	        					public void onClick(View v) {
	   		        	        						dialog.dismiss();
	   		        	        					}
	   		        	        				});
			    			}
			    		});
			    	}
			    	// Same request, status check and parse steps as the feedback task, with four
			    	// string keys per row.
			    	class AssignHistoryAsyncTask extends AsyncTask<String, Void, Boolean> {
			    		private ProgressDialog progressDialog = new ProgressDialog(context11);

			    		@Override
			    		protected void onPreExecute() {
			    			super.onPreExecute();
			    			progressDialog.setMessage("Please Wait");
			    			progressDialog.show();
			    		}
			    		@Override
			    		protected Boolean doInBackground(String... urls) {
			    			try {
			    				HttpGet httpget = new HttpGet(urls[0]);
			    				HttpClient httpclient = new DefaultHttpClient();
			    				HttpResponse response = httpclient.execute(httpget);
			    				int status = response.getStatusLine().getStatusCode();

			    				System.out.println("web status=="+status);
			    				
			    				if (status == HttpStatus.SC_OK) {
			    					
			    					HttpEntity entity = response.getEntity();
			    					String data = EntityUtils.toString(entity);
			    					
			    					System.out.println("Line===>"+data); 
			    					JSONArray Jarray = new JSONArray(data);
			    					for (int i = 0; i < Jarray.length(); i++) {
			    						
			    						JSONObject object = Jarray.getJSONObject(i);
			    						ModelClassAssignHistory	modelviewassignhistory  = new ModelClassAssignHistory();	
			    						modelviewassignhistory.setTaskid(object.getString("taskid"));
			    						modelviewassignhistory.setStatus(object.getString("status"));
			    						modelviewassignhistory.setEmpname(object.getString("empname"));	
			    						modelviewassignhistory.setTaskmdate(object.getString("taskmdate"));
			    						
			    						assignHistoryList.add(modelviewassignhistory);
			    					}
	       		 	                 
			    					return true;	                    	
			    				}
			    			} catch (IOException e) {
			    				e.printStackTrace();
			    			} catch (JSONException e) {
			    				e.printStackTrace();
			    			}
			    			return false;
			    		}
			    		@Override
			    		protected void onPostExecute(Boolean result) {
			    			progressDialog.dismiss();
			    			
			    			// A successful request that returned an empty array is treated as an
			    			// unknown task id and shows an alert. A failed request skips this and
			    			// reaches the toast below instead.
			    			if(result && assignHistoryList.size()==0){
    							AlertDialog.Builder builder = new AlertDialog.Builder(DailyTaskActivity.this);
								builder.setTitle("Unsuccess");
								builder.setMessage("U Enter Wrong Task Id...!!!");
								builder.setPositiveButton("SUBMIT",
							     new DialogInterface.OnClickListener() {
							         @Override
							         public void onClick(DialogInterface dialog, int which) {
							             dialog.dismiss();
							         }

							     });
								AlertDialog dialog = builder.create();
								dialog.show();
	        	    				
	        	    		}
			    			
			    			// Bound whether or not the request succeeded, so an empty or partial
			    			// list is shown in either case.
			    			adapterassignhistory = new ListViewAdapterAssignHistory(DailyTaskActivity.this, assignHistoryList);	                   
			    			
			    			mAssignHistory.setAdapter(adapterassignhistory);
			    			progressDialog.dismiss();
			    			adapterassignhistory.notifyDataSetChanged();
			    			if( result == false )
			    				Toast.makeText(getApplicationContext(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
			    		}
			    	}
	    	    });
	    	    
	    	    btnStatusHistory.setOnClickListener(new OnClickListener() {
					// A field so that ViewStatusHistoryAsyncTask can set its adapter from
					// onPostExecute.
					ListView mViewStatusHistory;
					@Override
					public void onClick(View v) {

						final Dialog dialog = new Dialog(DailyTaskActivity.this);
			    	    dialog.setContentView(R.layout.emp_list_view_status_history);
			    	    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			    	    dialog.setTitle("View Task Status Hisory");
			    		mViewStatusHistory = (ListView) dialog.findViewById(R.id.list);
			    		
			    		Button btnViewHistoryMap = (Button) dialog.findViewById(R.id.btnViewMap);
			    		
			    		dialog.show();
			    		
			    		btnViewHistoryMap.setOnClickListener(new OnClickListener() {


			    			// Built once per listener object and reused. The route screen it opens
			    			// is started with no extras.
			    			Intent map = new Intent(DailyTaskActivity.this,LocationMapViewStatusHistoryDailyTask.class);
			    			@Override
							public void onClick(View v) 
			    			{
								startActivity(map);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}



						});
			    	    
			    	    // Reset before the fetch. As with the assignment history, only the task id
			    	    // is sent.
			    	    viewStatusHistoryList = new LinkedList<ModelClassViewStatusHistory>();
			    	    String status_URL = "https://api.staffsync.example/emp/CurrentTaskController?option=viewtaskstatushistory&taskid=<tid>".replace("<tid>", tid);
			    	    new ViewStatusHistoryAsyncTask().execute(status_URL);

			    	    mViewStatusHistory.setOnItemClickListener(new OnItemClickListener() 
			    	    {
			    			@Override
			    			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			    			{
			    				String res = "Task ID : "+viewStatusHistoryList.get(position).getTaskid()+"\n"
			    						+"Employee Name : "+viewStatusHistoryList.get(position).getEmpname()+"\n"
			    						+"Current Status : "+viewStatusHistoryList.get(position).getStatus()+"\n"
			    						+"Remark : "+viewStatusHistoryList.get(position).getRemark()+"\n"
			    						+"Time : "+viewStatusHistoryList.get(position).getTaskmdate()+"\n"
			    						+"Last Status : "+viewStatusHistoryList.get(position).getLaststatus()+"\n"	
			    						+"Geo Address : "+viewStatusHistoryList.get(position).getLocation();
			    						
			    				
			    				final Dialog dialog = new Dialog(DailyTaskActivity.this);					
			    				// Location and remark of the tapped row are stored before its
			    				// dialog appears, so the pin map button started from this dialog
			    				// comes after them.
			    				geoViewHistoryDailyTask =  String.valueOf(viewStatusHistoryList.get(position).getLocation());
			    				System.out.println(geoViewHistoryDailyTask);
								
			    				descViewHistoryDailyTask =  String.valueOf(viewStatusHistoryList.get(position).getRemark());
			    				System.out.println("test desc"+descViewHistoryDailyTask);
			    				
			    				dialog.setContentView(R.layout.view_status_history_list_item);
			    	    	    dialog.setTitle("View Task Status Hisory");
			    	    	    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			    	    		TextView label = (TextView) dialog.findViewById(R.id.empid_label);
			    	    		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
			    	    		Button btnviewmap 	=	(Button) 	dialog.findViewById(R.id.btnViewMap);
			    	    		label.setTextSize(15);
			    	    		label.setTextColor(Color.DKGRAY);
			    	    		dialog.show();
			    	    		label.setText(""+res);
			    	    		
			    	    		btnOk.setOnClickListener(new OnClickListener() {
			    	    			public void onClick(View v) {
			    	    				dialog.dismiss();
			    	    			}
			    	    		});
			    	    		btnviewmap.setOnClickListener(new OnClickListener() {


			    	    			Intent map = new Intent(DailyTaskActivity.this,LocationMapViewStatusHistoryPinDailyTask.class);
			    	    			@Override
									public void onClick(View v) {

			    	    				startActivity(map);
			    	    				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

									}



								});
			    			}
			    		});
			    	}
			    	// Shows no progress dialog, unlike the other three tasks. It otherwise follows
			    	// the same request, status check and parse steps, with eight string keys per
			    	// row.
			    	class ViewStatusHistoryAsyncTask extends AsyncTask<String, Void, Boolean> {

			    		@Override
			    		protected Boolean doInBackground(String... urls) {
			    			try {
			    				HttpGet httpget = new HttpGet(urls[0]);
			    				HttpClient httpclient = new DefaultHttpClient();
			    				HttpResponse response = httpclient.execute(httpget);
			    				int status = response.getStatusLine().getStatusCode();

			    				System.out.println("web status=="+status);
			    				
			    				if (status == HttpStatus.SC_OK) {
			    					
			    					HttpEntity entity = response.getEntity();
			    					String data = EntityUtils.toString(entity);

			    					System.out.println("Line===>"+data); 
			    					
			    					JSONArray Jarray = new JSONArray(data);
			    					for (int i = 0; i < Jarray.length(); i++) {
			    						
			    						JSONObject object = Jarray.getJSONObject(i);
			    						
			    						ModelClassViewStatusHistory modelViewStatusHistory	=	new ModelClassViewStatusHistory();
			    						modelViewStatusHistory.setTshid(object.getString("tshid"));
			    						modelViewStatusHistory.setTaskid(object.getString("taskid"));
			    						modelViewStatusHistory.setStatus(object.getString("status"));
			    						modelViewStatusHistory.setEmpname(object.getString("empname"));	
			    						modelViewStatusHistory.setRemark(object.getString("remark"));
			    						modelViewStatusHistory.setTaskmdate(object.getString("taskmdate"));
			    						modelViewStatusHistory.setLaststatus(object.getString("laststatus"));
			    						modelViewStatusHistory.setLocation(object.getString("location"));	
			    						
			    						
			    						viewStatusHistoryList.add(modelViewStatusHistory);
			    					}
	       		 	                 
			    					return true;	                    	
			    				}
			    			} catch (IOException e) {
			    				e.printStackTrace();
			    			} catch (JSONException e) {
			    				e.printStackTrace();
			    			}
			    			return false;
			    		}
			    		@Override
			    		protected void onPostExecute(Boolean result) {
			    			// Built from whatever rows were added before a success or a failure,
			    			// then followed by the failure toast when result is false.
			    			adapterviewstatushistory = new ListViewAdapterViewTaskStatusHistory(DailyTaskActivity.this, viewStatusHistoryList);	                   
			    			
			    			mViewStatusHistory.setAdapter(adapterviewstatushistory);
			    			adapterviewstatushistory.notifyDataSetChanged();
			    			if( result == false )
			    				Toast.makeText(getApplicationContext(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
			    		}
			    	}
	    	    });
	    	}
		});
		
		// Lets the on-screen button open the same menu that onCreateOptionsMenu fills.
		btnOptionMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
	}

	

	/**
	 * Loads one day's tasks. Unlike the nested tasks, it fills a private list and hands it over
	 * only in onPostExecute on the UI thread, so the list behind the shown adapter is not changed
	 * while it is displayed.
	 */
	class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog progressDialog = new ProgressDialog(context11);
		/**
		 * Belongs to a single execution. It is assigned first thing in doInBackground, so it is
		 * set whenever onPostExecute runs.
		 */
		private LinkedList<ModelClassDailyTask> list;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			try 
			{
				System.out.println("url==="+urls[0]);
				
				
				// A fresh list: the one the adapter shows is swapped for it on the UI thread in onPostExecute
				list = new LinkedList<ModelClassDailyTask>();

				HttpGet httpget = new HttpGet(urls[0]);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpget);
				int status = response.getStatusLine().getStatusCode();
				System.out.println("web status==" + status);
				// Any status other than 200 skips parsing and returns false with list still empty.
				if (status == HttpStatus.SC_OK) {

					
					HttpEntity entity = response.getEntity();
					String data = EntityUtils.toString(entity);

					System.out.println("Line===>"+data); 
					
													
					JSONArray Jarray = new JSONArray(data);
					for (int i = 0; i < Jarray.length(); i++) {
						
						JSONObject object = Jarray.getJSONObject(i);
						ModelClassDailyTask modelClassDailyTask = new ModelClassDailyTask();
						
						modelClassDailyTask.setTaskid(object.getString("taskid"));
						modelClassDailyTask.setTaskdescr(object.getString("taskdescr"));	
						modelClassDailyTask.setTaskcategory(object.getString("taskcategory"));
						modelClassDailyTask.setTaskduration(object.getString("taskduration"));
						modelClassDailyTask.setScheduledatetime(object.getString("scheduledatetime"));
						modelClassDailyTask.setContactperson(object.getString("contactperson"));	
						modelClassDailyTask.setMobileno(object.getString("mobileno"));
						modelClassDailyTask.setAddress(object.getString("address"));
						modelClassDailyTask.setRemark(object.getString("remark"));	
						modelClassDailyTask.setGeoaddress(object.getString("geoaddress"));
						modelClassDailyTask.setPriority(object.getString("priority"));
						modelClassDailyTask.setTaskstatus(object.getString("taskstatus"));
						
						
						System.out.println("TaskDescr===>"+object.getString("taskdescr")); 
						
						
						// A row that throws part way leaves the earlier rows in list, and those
						// are still published in onPostExecute.
						list.add(modelClassDailyTask);
					}
	                 
					return true;	                    	
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			// Replaced even on failure. A failed request leaves list empty, so the no-data toast
			// and the failure toast below both appear; a parse error part way shows the partial
			// rows and the failure toast.
			dailyTaskList = list;
			if(dailyTaskList.size()<=0) {
				
				Toast.makeText(getApplication(),"No Data found..", Toast.LENGTH_LONG).show();
				
			}
			// A new adapter is made each time rather than reusing the old one, because
			// dailyTaskList now refers to a different list object.
			adapterDailyTask = new ListViewAdapterDailyTask(DailyTaskActivity.this, dailyTaskList);
			
			mListViewDailyTask.setAdapter(adapterDailyTask);
			adapterDailyTask.notifyDataSetChanged();
			if( result == false )
				Toast.makeText(getApplicationContext(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        // Only DATE_DIALOG_ID is handled, and any other id returns null. The picker starts from
        // pYear, pMonth and pDay, with the zero-based month that Calendar and DatePickerDialog
        // share.
        switch (id) {
        case DATE_DIALOG_ID:
        	System.out.println("=========case dialog date-------");
            return new DatePickerDialog(this, pDateSetListener, pYear, pMonth, pDay);
        }
        return null;
    }
	
	private void updateDisplay() {
		   
		String month,day;
		 
		// Month and day get a leading "0" when below 10, and pMonth is zero-based. For example,
		// month index 8 and day 5 produce "-09-05" after the year, the same shape df parses.
		month=(pMonth + 1) < 10 ? "0" : "";
		day = pDay <10 ? "0" : "";
		formattedDate= new StringBuilder().append(pYear).append("-").append(month).append(pMonth + 1 ).append("-").append(day).append(pDay ).toString();
				
		
		txt_currentDate.setText(formattedDate);
	}
	
	 private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {
	        // Receives the picked year, zero-based month and day, stores them for later, and
	        // updates the label. It then builds the same padded string as selectedDate and fetches
	        // that day, so selectedDate and formattedDate end up with the same text.
	        public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
	            pYear = year;
	            pMonth = monthOfYear;
	            pDay = dayOfMonth;
	            System.out.println("--------datepicker call--------");
	            updateDisplay();
	            // Called after updateDisplay, so the toast reads the newly picked date from the
	            // label.
	            displayToast();
	            String selectedDate,month,day;
	            month=(pMonth+1)<10 ? "0":"";
	            day =pDay<10?"0":"";
	            selectedDate=pYear+"-"+month+(pMonth+1)+"-"+day+(pDay); 
        	    
	            formattedDate=selectedDate;
        	    txt_currentDate.setText(formattedDate);
        	    
        	    System.out.println("txt cur date=="+selectedDate);
        	    
        	    String TASKHISTORY_URL = "https://api.staffsync.example/emp/EmployeeMasterController?option=getTaskfeedbackHistoryByIMEI&imei=<imei>&date=<date>".replace("<imei>", Config.EMEI_SAVEDSTRING).replace(
        		   		"<date>",selectedDate);
		   		new JSONAsyncTask().execute(TASKHISTORY_URL);
		   		
	        }
	 };
	 
	 private void displayToast() {
    	Toast.makeText(this, new StringBuilder().append("Date choosen is ").append(txt_currentDate.getText()), Toast.LENGTH_SHORT).show();
	 }
	 public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.menu_main, menu);
			return true;
		}

/**
 * item1 starts LocationMapDailyTaskActivity with no extras and reports the item as handled. Every
 * other item goes to the superclass.
 */
public boolean onOptionsItemSelected(MenuItem item) {
			
			switch (item.getItemId()) {

			case R.id.item1:
				Intent i =  new Intent(DailyTaskActivity.this,LocationMapDailyTaskActivity.class);
					startActivity(i);
				
				return true;

			default:
				return super.onOptionsItemSelected(item);
			}
		}
}
