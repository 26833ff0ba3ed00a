/*
 * Shows the completed tasks for one day, for the device id stored under Config.EMEI_PREFERENCE,
 * and lets the user drill into each task's feedback, assignment history and status history.
 * onCreate loads that id from default preferences and a start date from the launching intent.
 * JSONAsyncTask then fetches the day's tasks with an HTTP GET, parses the JSON array into
 * ModelClassTodayCompleted rows and swaps them into the list on the UI thread. The previous/next
 * buttons or a DatePickerDialog change the date; each change rewrites formattedDate and the label
 * and starts a new fetch. Tapping a row opens a detail dialog whose buttons open further dialogs,
 * each fed by its own AsyncTask, and values from the last tapped row are kept in public static
 * strings. Back goes to ReportActivity rather than the previous screen.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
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

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletedTodayActivity extends BaseActivity {
	/**
	 * Rows behind the main list. JSONAsyncTask.onPostExecute replaces this list with each fetch's
	 * result before it builds the adapter, so positions in the row click listener index the rows
	 * currently shown. The field is static, so every instance of the activity shares it.
	 */
	static LinkedList<ModelClassTodayCompleted> Todaycompleted = new LinkedList<ModelClassTodayCompleted>();
	/**
	 * Backing lists for the feedback and status-history dialogs. Each is recreated when its button
	 * is clicked, then filled by a background task before its adapter is built.
	 */
	static LinkedList<ModelClassViewFeedback> viewFeedBackList;
	static LinkedList<ModelClassViewStatusHistory> viewStatusHistoryList;
	/**
	 * Values from the most recently tapped task, feedback or status-history row, stored as public
	 * statics so they outlive the dialogs. Each tap overwrites them. Because String.valueOf is
	 * used, a null getter result is stored as the text "null".
	 */
	public static String geoCompleteToday, geoFeedback, geoViewStatusHistoryCompletedToday, 
					descViewStatusHistoryCompletedToday, geoCompleteTodayDesc, remark;

	ListView mListViewTodayCompleted;
	ListViewAdapterTodayCompleted adapterTodayCompleted;
	ListViewAdapterViewFeedBack adapterviewFeedback;
	ListViewAdapterViewTaskStatusHistory adapterviewstatushistory;
	ListViewAdapterAssignHistory adapterassignhistory;
	TextView txt_currentDate;
	/**
	 * Date from the intent's "date" extra; an empty value means the screen starts on today's date.
	 */
	String date_store = "";
	Button btn_Date_Next, btn_Date_Previous;
	/**
	 * c is scratch space for the previous/next handlers, and each click resets it from the label
	 * text. formattedDate starts as today in yyyy-MM-dd form and holds the date shown in the label
	 * and put into the next fetch URL.
	 */
	Calendar c = Calendar.getInstance();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	String formattedDate = df.format(c.getTime());
	TextView txtNoData;
	
	private Button btnOptionMenu, btnMain;
	 LayoutInflater li;
	 Handler handler;
		/**
		 * Unlike the other two history lists, this one is an instance field. It is recreated on
		 * each assign-history click and filled by AssignHistoryAsyncTask.
		 */
		LinkedList<ModelClassAssignHistory> assignHistoryList;

	
	/**
	 * Picker state. pMonth is zero-based like Calendar.MONTH, so one is added when formatting.
	 * onCreate sets these to today and onDateSet sets them to the picked date; the previous/next
	 * buttons leave them unchanged.
	 */
	private int pYear;
	private int pMonth;
	private int pDay;
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	
	/**
	 * Builds formattedDate by hand and pads month and day to two digits. For example, pMonth 2 and
	 * pDay 7 give "-03-07", and pMonth 10 and pDay 15 give "-11-15". Only the label changes; no
	 * fetch is started.
	 */
	private void updateDisplay() {

		String month = "", day = "";
		if ((pMonth + 1) < 10) {
			month = "0";
		}

		if (pDay < 10) {
			day = "0";
		}

		formattedDate = new StringBuilder().append(pYear).append("-")
		.append(month).append((pMonth + 1)).append("-")
		.append(day).append(pDay).toString();
		
		txt_currentDate.setText(formattedDate);
		
	}

	/**
	 * Reads the label rather than the fields, so it must run after updateDisplay has set the text.
	 */
	private void displayToast() {
		Toast.makeText(
				this,
				new StringBuilder().append("Date choosen is ")
						.append(txt_currentDate.getText()), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Date select: listens for the date picked in the DatePicker and reloads
	 * the completed tasks for that date.
	 */
	private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Called by the DatePickerDialog with a zero-based month. It stores the picked date,
		// refreshes the label, then rebuilds the same yyyy-MM-dd string and reloads the list for
		// that date.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			pYear = year;
			pMonth = monthOfYear;
			pDay = dayOfMonth;
			System.out.println("--------datepicker call--------");
			updateDisplay();
			displayToast();
			
			String month = "", day = "";
			if ((pMonth + 1) < 10) {
				month = "0";
			}

			if (pDay < 10) {
				day = "0";
			}

			 formattedDate = new StringBuilder().append(pYear).append("-")
			.append(month).append((pMonth + 1)).append("-")
			.append(day).append(pDay).toString();
			 
			 txt_currentDate.setText(formattedDate);
			 System.out.println("txt cur date=="+formattedDate);
			 // Both placeholders are filled by plain string replacement. EMEI_SAVEDSTRING is
			 // loaded in onCreate before any handler can run. A new JSONAsyncTask is needed every
			 // time, because an AsyncTask instance can execute only once.
			 String URL_TodayComplit = Config.TodayComplit_Url.replace("<imei>", Config.EMEI_SAVEDSTRING).replace("<date>", formattedDate);
			 new JSONAsyncTask().execute(URL_TodayComplit);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// linearContentLayout and txtHeader are not declared here; they are inherited from the
		// superclass. The screen's own layout is added inside that container.
		getLayoutInflater().inflate(R.layout.activity_completed_today,
				linearContentLayout);
		txtHeader.setText("Completed Today Tasks");
		Intent i = getIntent();
		// Reset for this instance, because the static field may still hold rows left by an earlier
		// instance.
		Todaycompleted = new LinkedList<ModelClassTodayCompleted>();
		
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		
		btnMain = (Button) findViewById(R.id.btnMain);
	    btnOptionMenu = (Button) findViewById(R.id.btnOptionMenu);
	    btnMain.setVisibility(View.GONE);
		btnOptionMenu.setVisibility(View.VISIBLE);
		handler = new Handler();
		Config.Activity_flag = "1";
		 Context mContext=CompletedTodayActivity.this; 
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		 
		 // Must run before any fetch URL is built, since every request substitutes this id. If the
		 // preference is absent, the id is the empty string.
		 Config.EMEI_SAVEDSTRING = pref.getString(Config.EMEI_PREFERENCE, "");
		
		
		txt_currentDate = (TextView) findViewById(R.id.txt_currentDate);
		btn_Date_Previous = (Button) findViewById(R.id.btn_Date_Previous);
		btn_Date_Next = (Button) findViewById(R.id.btn_Date_Next);
		Bundle bundle = i.getExtras();
		// Precondition: the launching intent must carry extras with a "date" entry. A missing
		// bundle, or a null value, throws when the code reaches getExtras or equalsIgnoreCase.
		date_store = bundle.getString("date");
		System.out.println("receive date is: " + date_store);
		
		
		
		// Tapping the date label opens the managed date dialog built in onCreateDialog.
		txt_currentDate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				showDialog(DATE_DIALOG_ID);
				
			}
		});
		
		
		btn_Date_Previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				 // Steps back one day from the text shown in the label, not from
				 // pYear/pMonth/pDay.
				 String da = txt_currentDate.getText().toString().trim(); 
				 try {
					Date date = df.parse(da);
					c.setTime(date);
					// Calendar.add rolls over month and year boundaries; for example, one day
					// before the first of a month is the last day of the month before.
					c.add(Calendar.DATE, -1);
					 formattedDate = df.format(c.getTime());
				} catch (ParseException e) {e.printStackTrace(); }  System.out.println("prev date=="+formattedDate);
				txt_currentDate.setText(formattedDate);
				
				String URL_TodayComplit = Config.TodayComplit_Url.replace("<imei>", Config.EMEI_SAVEDSTRING).replace("<date>", formattedDate);
				new JSONAsyncTask().execute(URL_TodayComplit);
				
			}
		});
		
		
		
		btn_Date_Next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				
				 // Mirror of the previous-day handler: it parses the label, adds one day and
				 // refetches. On a parse failure it behaves the same way.
				 String da = txt_currentDate.getText().toString().trim(); 
				 try {
					Date date = df.parse(da);
					c.setTime(date);
					c.add(Calendar.DATE, +1);
					 formattedDate = df.format(c.getTime());
				} catch (ParseException e) {e.printStackTrace(); } 
				 Log.v("NEXT DATE : ", formattedDate);
				 txt_currentDate.setText(formattedDate);
				 
				 String URL_TodayComplit = Config.TodayComplit_Url.replace("<imei>", Config.EMEI_SAVEDSTRING).replace("<date>", formattedDate);
				 new JSONAsyncTask().execute(URL_TodayComplit);
				
			}
		});
		// The picker fields start at today even when a date came in through the intent, so the
		// picker first opens on today.
		final Calendar cal1 = Calendar.getInstance();
		pYear = cal1.get(Calendar.YEAR);
		pMonth = cal1.get(Calendar.MONTH);
		pDay = cal1.get(Calendar.DAY_OF_MONTH);
		// A passed-in date is shown and fetched exactly as given, without parsing. The
		// previous/next buttons later parse it with df, so it needs to be in yyyy-MM-dd form for
		// them to step from it.
		if(!date_store.equalsIgnoreCase("")){
			formattedDate =date_store; 
			txt_currentDate.setText(formattedDate);						
		}else{
			updateDisplay();
		}

		
		// Initial fetch URL for either the passed-in date or today.
		final String URL_TodayComplit = Config.TodayComplit_Url.replace(
				"<imei>", Config.EMEI_SAVEDSTRING).replace("<date>", 
					formattedDate );

		
		
		
		mListViewTodayCompleted = (ListView) findViewById(R.id.list);

		// The results reach the list only in onPostExecute, on the UI thread, after onCreate has
		// returned.
		new JSONAsyncTask().execute(URL_TodayComplit);

		// ListView Item Click Listener
		mListViewTodayCompleted
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							final View view, int position, long id) {
						// Captured as final so that the nested listeners and the history URLs
						// below can use this row's task id after the click returns.
						final String tid = Todaycompleted.get(position).getTaskid();

						// Detail text for the dialog. It is read from the row at this position in
						// Todaycompleted, which matches the adapter's data.
						String text = "Task ID : "
								+ Todaycompleted.get(position).getTaskid() + "\n"
								+ "Description : "
								+ Todaycompleted.get(position).getTaskdescr() + "\n"
								+ "Category : "
								+ Todaycompleted.get(position)
										.getTaskcategory() + "\n" + "Duration : "
								+ Todaycompleted.get(position)
										.getTaskduration() + "min" + "\n"
								+ "Time : "
								+ Todaycompleted.get(position)
										.getScheduledatetime() + "\n"
								+ "Contact Person : "
								+ Todaycompleted.get(position)
										.getContactperson() + "\n"
								+ "Mobile No. : "
								+ Todaycompleted.get(position).getMobileno()
								+ "\n" + "Address : "
								+ Todaycompleted.get(position).getAddress() + "\n"
								+ "Remark : "
								+ Todaycompleted.get(position).getRemark() + "\n"
								+ "Geo Address : "
								+ Todaycompleted.get(position).getGeoaddress() + "\n"
								+ "Priority : "
								+ Todaycompleted.get(position).getPriority() + "\n"
								+ "Status: "
								+ Todaycompleted.get(position).getTaskstatus();

						// Stores the tapped row's geo address and description in the shared
						// statics before any of the map buttons below can be pressed.
						geoCompleteToday = String.valueOf(Todaycompleted.get(position).getGeoaddress());
						System.out.println(geoCompleteToday);

						geoCompleteTodayDesc = String.valueOf(Todaycompleted.get(position).getTaskdescr());
						System.out.println(geoCompleteTodayDesc);
						
						
						// Full-screen dialog for the tapped task. Its four buttons each lead to
						// another screen or dialog about this task.
						final Dialog dialog = new Dialog(CompletedTodayActivity.this);
						dialog.setContentView(R.layout.today_completed_item_list);

						dialog.setTitle("Today Completed Task");
						dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
								WindowManager.LayoutParams.MATCH_PARENT);
						TextView txt = (TextView) dialog.findViewById(R.id.empid_label);
						Button btnviewmap = (Button) dialog.findViewById(R.id.btn_viewmap);
						Button btnfeedback = (Button) dialog.findViewById(R.id.btn_feedback);
						Button btnassignhistory = (Button) dialog.findViewById(R.id.btn_assign_history);
						Button btnstatushostory = (Button) dialog.findViewById(R.id.btn_status_history);
						txt.setTextSize(15);
						txt.setTextColor( Color.BLACK );
						

						dialog.show();

						txt.setText(""+text);

						btnviewmap.setOnClickListener(new View.OnClickListener() {
							// The Intent is built once, when the listener is created, and reused
							// on every click.
							final Intent currentMap = new Intent(CompletedTodayActivity.this,LocationMapViewFeedbackCompletedTodayViewMap.class);
							@Override
							public void onClick(View v) {
								
									startActivity(currentMap);
									overridePendingTransition(R.anim.slide_in_right,
											R.anim.slide_out_left);
									
								

							}
						});

						btnfeedback.setOnClickListener(new View.OnClickListener() {
							// Field of this listener, so ViewFeedBackAsyncTask, an inner class of
							// the listener, can reach the list view in onPostExecute.
							ListView mListViewFeedBack;
							@Override
							public void onClick(View v) {

								final Dialog dialog_history = new Dialog(CompletedTodayActivity.this);
								dialog_history.setContentView(R.layout.emp_list_view_feedback);
								dialog_history.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
										WindowManager.LayoutParams.MATCH_PARENT);
								dialog_history.setTitle("View Feedback");

								
								mListViewFeedBack = (ListView) dialog_history.findViewById(R.id.list);
								Button btnViewMap = (Button) dialog_history.findViewById(R.id.btnViewMap);
								btnViewMap.setOnClickListener(new View.OnClickListener() {
									final Intent currentMap = new Intent(CompletedTodayActivity.this,LocationMapViewFeedbackCompletedToday.class);
									@Override
									public void onClick(View v) {
										
											startActivity(currentMap);
											overridePendingTransition(R.anim.slide_in_right,
													R.anim.slide_out_left);
											
										

									}
								});

								dialog_history.show();
								// A new empty list for this dialog. The task appends to it in the
								// background, and the adapter is attached only after the task
								// finishes.
								viewFeedBackList = new LinkedList<ModelClassViewFeedback>();

								
								// The feedback query carries both the task id and the device id.
								final String URL_ViewFeedHistory = "https://api.taskserver.example/emp/CurrentTaskController?option=viewfeedback&taskid=<tid>&Eimei=<imei>".replace("<tid>", tid).replace("<imei>" ,Config.EMEI_SAVEDSTRING);
								
								new ViewFeedBackAsyncTask().execute(URL_ViewFeedHistory);
								
								mListViewFeedBack.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
											final View view, int position, long id) {
										
										// Details for the tapped feedback row, taken from
										// viewFeedBackList at the adapter position.
										String text = "Sr No. : " + viewFeedBackList.get(position).getSrno() + "\n"
												 + "Task ID : " + viewFeedBackList.get(position).getTaskid() + "\n"
												 + "Employee Name : " + viewFeedBackList.get(position)
														 .getEmpname() + "\n"
												 + "Image : " + viewFeedBackList.get(position).getFimage() + "\n"
												 + "Time : " + viewFeedBackList.get(position).getSubmiton() + "\n"
												 + "Location : "	+ viewFeedBackList.get(position).getFlocation() + "\n"
												 + "Remark : "+ viewFeedBackList.get(position).getRemark();
										
										// Stores the feedback location and remark in the shared
										// statics before the pin button can be used.
										geoFeedback = String.valueOf(viewFeedBackList.get(position).getFlocation());
										System.out.println(geoFeedback);
										
										remark = String.valueOf(viewFeedBackList.get(position).getRemark());
										System.out.println(remark);

										final Dialog dialog_viewfeedback = new Dialog(CompletedTodayActivity.this);
										dialog_viewfeedback.setContentView(R.layout.view_feedback_list_item);
										dialog_viewfeedback.setTitle("View FeedBack");
										dialog_viewfeedback.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
										TextView txt2 = (TextView) dialog_viewfeedback.findViewById(R.id.empid_label);
										Button btnOk = (Button) dialog_viewfeedback.findViewById(R.id.btnOk); 
										Button btnViewPin = (Button) dialog_viewfeedback.findViewById(R.id.btnViewMap);
										ImageView imgfeedimg = (ImageView) dialog_viewfeedback.findViewById(R.id.imgfeedimg);
										txt2.setTextSize(15);
										txt2.setTextColor( Color.DKGRAY );
										

										dialog_viewfeedback.show();
										
										txt2.setText(""+text);
										// A placeholder image is set first and stays in place when
										// there is no image name.
										imgfeedimg.setImageResource(R.drawable.noimage);

										String img = viewFeedBackList.get(position).getFimage();
										// "N/A" (in any letter case) and the empty string both
										// mean the feedback has no image.
										if(img.equalsIgnoreCase("N/A") || img.equalsIgnoreCase("")){
											System.out.println("img N/A");
										}else{
											System.out.println("img not N/A");
											// The name is URL-encoded before it goes into the
											// path. Because the encoded form has no '$' or '\\',
											// replaceAll treats the replacement as plain text. The
											// single-argument encode uses the platform's default
											// charset and turns spaces into '+'.
											final String URL_Img = "https://api.taskserver.example/emp/upload/<imgnm>".replaceAll("<imgnm>", URLEncoder.encode(viewFeedBackList.get(position)
													 .getFimage()));
											methodCallImage(URL_Img,imgfeedimg);
										}

										btnOk.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												 
													 dialog_viewfeedback.dismiss();
												

											}
										});

										btnViewPin.setOnClickListener(new View.OnClickListener() {
											final Intent currentMap = new Intent(CompletedTodayActivity.this,LocationMapViewFeedbackPinCompletedToday.class);

											@Override
											public void onClick(View v) {
												
													startActivity(currentMap);
													overridePendingTransition(R.anim.slide_in_right,
															R.anim.slide_out_left);
													
												

											}
										});
										
									}
									// The execute call receives only the ImageView, so the image
									// URL travels on the view as its tag.
									protected void methodCallImage(String URL_Img,
											ImageView imageView) {
										imageView.setTag(URL_Img);
										 new DownloadImageTask().execute(imageView);
										
									}
								});
								
							}
								
								// Fetches feedback rows for one task. The ProgressDialog is built
								// from context11 when the task object is created. Rows are
								// appended to the shared viewFeedBackList from the background
								// thread, and the list is handed to an adapter only in
								// onPostExecute.
								class ViewFeedBackAsyncTask extends AsyncTask<String, Void, Boolean> {
									private ProgressDialog progressDialog = new ProgressDialog(context11);

									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										progressDialog.setMessage("Please Wait");
										progressDialog.show();

									}

									@Override
									protected Boolean doInBackground(String... params) {

										try {
											


											HttpGet httpget = new HttpGet(params[0]);
											HttpClient httpclient = new DefaultHttpClient();
											HttpResponse response = httpclient.execute(httpget);

											int status = response.getStatusLine().getStatusCode();
											System.out.println("web status=="+status);
											// Only a 200 response is parsed. Any other status
											// returns false, leaving the list empty.
											if (status == HttpStatus.SC_OK) {


												String line = EntityUtils.toString(response.getEntity());
												System.out.println("Line===>" + line);
												
												// The body must be a JSON array. getString throws
												// JSONException when a key is missing, which ends
												// the loop with false; rows parsed before that point
												// stay in the list.
												JSONArray ja = new JSONArray(line);
												for (int i = 0; i < ja.length(); i++) {
													JSONObject jo = ja.getJSONObject(i);
													ModelClassViewFeedback mcvt = new ModelClassViewFeedback();

													mcvt.setSrno(jo.getString("srno"));
													mcvt.setTaskid(jo.getString("taskid"));
													mcvt.setEmpname(jo.getString("empname"));
													mcvt.setSubmiton(jo.getString("submiton"));
													mcvt.setFimage(jo.getString("fimage"));
													mcvt.setFlocation(jo.getString("flocation"));
													mcvt.setRemark(jo.getString("remark"));

													viewFeedBackList.add(mcvt);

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
										// The adapter is attached even when the task failed, so
										// the list shows whatever was parsed, possibly nothing,
										// and the toast reports the failure.
										adapterviewFeedback = new ListViewAdapterViewFeedBack(CompletedTodayActivity.this,viewFeedBackList);
										mListViewFeedBack.setAdapter(adapterviewFeedback);
										adapterviewFeedback.notifyDataSetChanged();

										if (!result) {
											Toast.makeText(getApplicationContext(),"Unable to fetch data from server",Toast.LENGTH_LONG).show();
										}

									}

								} // end Async Task
						});

						btnassignhistory.setOnClickListener(new View.OnClickListener() {
							// Field of this listener, so the nested AssignHistoryAsyncTask can set
							// its adapter once the fetch finishes.
							ListView mAssignHistory;
							@Override
							public void onClick(View v) {

								final Dialog dialog_assignhistory = new Dialog(CompletedTodayActivity.this);
								dialog_assignhistory.setContentView(R.layout.emp_list);
								dialog_assignhistory.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
										WindowManager.LayoutParams.MATCH_PARENT);
								dialog_assignhistory.setTitle("AssignTask Status History");
								mAssignHistory = (ListView) dialog_assignhistory.findViewById(R.id.list);

								dialog_assignhistory.show();

								// Replaced with an empty list on each click, before the fetch
								// starts appending to it.
								assignHistoryList = new LinkedList<ModelClassAssignHistory>();


								// Unlike the feedback query, this one is keyed by task id only.
								final String URL_AssignHistory = "https://api.taskserver.example/emp/CurrentTaskController?option=viewassigntaskhistory&taskid=<tid>".replace("<tid>", tid);
								
								new AssignHistoryAsyncTask().execute(URL_AssignHistory);

								//ListView Item Click Listener
								mAssignHistory.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {

										// Builds the text from the tapped assignment-history row.
										String text = "Task ID : " + assignHistoryList.get(position).getTaskid() + "\n"
												+ "Status : " + assignHistoryList.get(position).getStatus()+ "\n"
												+ "Employee Name : " + assignHistoryList.get(position).getEmpname()+ "\n"
												+ "Time : " + assignHistoryList.get(position).getTaskmdate();

										final Dialog dialog11 = new Dialog(CompletedTodayActivity.this);
										dialog11.setContentView(R.layout.assign_history_list_item);
										dialog11.setTitle("AssignTask Status History");
										dialog11.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
												WindowManager.LayoutParams.MATCH_PARENT);
										TextView txt = (TextView) dialog11.findViewById(R.id.empid_label);
										txt.setTextSize(15);
										txt.setTextColor( Color.DKGRAY );
										Button btnOk = (Button) dialog11.findViewById(R.id.btnOk); 
										dialog11.show();
										
										txt.setText(""+text);
										
										btnOk.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												 
													 dialog11.dismiss();
												

											}
										});

									}
								}); 
								
							}
								
								// Fetches assignment-history rows for the task into
								// assignHistoryList. It parses the same way as the feedback task:
								// only a 200 response is read, and a missing key ends the loop
								// with false.
								class AssignHistoryAsyncTask extends AsyncTask<String, Void, Boolean> {
									private ProgressDialog progressDialog = new ProgressDialog(context11);

									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										progressDialog.setMessage("Please Wait");
										progressDialog.show();

									}

									@Override
									protected Boolean doInBackground(String... params) {

										try {
											


											HttpGet httpget = new HttpGet(params[0]);
											HttpClient httpclient = new DefaultHttpClient();
											HttpResponse response = httpclient.execute(httpget);

											int status = response.getStatusLine().getStatusCode();
											System.out.println("web status=="+status);
											if (status == HttpStatus.SC_OK) {


												String line = EntityUtils.toString(response.getEntity());
												System.out.println("Line===>" + line);
												
												JSONArray ja = new JSONArray(line);
												for (int i = 0; i < ja.length(); i++) {
													JSONObject jo = ja.getJSONObject(i);
													ModelClassAssignHistory mcah = new ModelClassAssignHistory();

													mcah.setTaskid(jo.getString("taskid"));
													mcah.setStatus(jo.getString("status"));
													mcah.setEmpname(jo.getString("empname"));
													mcah.setTaskmdate(jo.getString("taskmdate"));

													assignHistoryList.add(mcah);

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
										
										// The request succeeded but returned no rows, so an alert
										// is shown in addition to the empty list. A failed request
										// skips this alert and shows the toast instead.
										if(result && assignHistoryList.size() == 0)
										{
											AlertDialog.Builder alert = new AlertDialog.Builder(CompletedTodayActivity.this);

											alert.setTitle("Unsuccess");
											alert.setMessage("U Enter Wrong Task Id...!!!");

											alert.setPositiveButton("SUBMIT", 
								        		     new DialogInterface.OnClickListener() {
							 		            	 public void onClick(DialogInterface dialog, int whichButton) { 
							 		            		dialog.dismiss();
							 		            }
							 		          });
							 		      AlertDialog alertDialog = alert.create();
							 		      alertDialog.show();
							 		     
										}
										
										// The adapter is built over the shared list in every case,
										// so a later tap reads the same rows the list shows.
										adapterassignhistory = new ListViewAdapterAssignHistory(CompletedTodayActivity.this, assignHistoryList);
										mAssignHistory.setAdapter(adapterassignhistory);
										progressDialog.dismiss();
										adapterassignhistory.notifyDataSetChanged();

										if (!result) {
											Toast.makeText(getApplicationContext(),"Unable to fetch data from server",Toast.LENGTH_LONG).show();
										}

									}

								} // end Async Task
						});

						btnstatushostory.setOnClickListener(new View.OnClickListener() {
							// Field of this listener, so ViewStatusHistoryAsyncTask can reach the
							// list view when it completes.
							ListView mViewStatusHistory;
							@Override
							public void onClick(View v) {

								final Dialog dialog_viewstatushistory = new Dialog(CompletedTodayActivity.this);
								dialog_viewstatushistory.setContentView(R.layout.emp_list_view_status_history);
								dialog_viewstatushistory.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
										WindowManager.LayoutParams.MATCH_PARENT);
								dialog_viewstatushistory.setTitle("View Task Status Hisory");
								mViewStatusHistory = (ListView) dialog_viewstatushistory.findViewById(R.id.list);
								Button btnViewMap = (Button)dialog_viewstatushistory.findViewById(R.id.btnViewMap);
								
								
										
								

								dialog_viewstatushistory.show();
								// Opens a map screen; the Intent is created once per dialog.
								btnViewMap.setOnClickListener(new View.OnClickListener() {
									final Intent currentMap = new Intent(CompletedTodayActivity.this,LocationMapViewStatusHistoryCompletedToday.class);
									@Override
									public void onClick(View v) {
										
											startActivity(currentMap);
											overridePendingTransition(R.anim.slide_in_right,
													R.anim.slide_out_left);
											
										

									}
								});
								
								// Fresh list for this status-history dialog, filled by the task
								// started below.
								viewStatusHistoryList = new LinkedList<ModelClassViewStatusHistory>();
								

								
								// The status-history query is keyed by task id only.
								final String URL_ViewStatusHistory = "https://api.taskserver.example/emp/CurrentTaskController?option=viewtaskstatushistory&taskid=<tid>".replace("<tid>", tid);
								
								new ViewStatusHistoryAsyncTask().execute(URL_ViewStatusHistory);

								//ListView Item Click Listener
								mViewStatusHistory.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
											final View view, int position, long id) {

										// Details for the tapped status row, taken from
										// viewStatusHistoryList.
										String text = "Task ID : " + viewStatusHistoryList.get(position).getTaskid() + "\n"
												+ "Employee Name : " + viewStatusHistoryList.get(position).getEmpname() + "\n"
												+ "Current Status : " + viewStatusHistoryList.get(position).getStatus() + "\n"
												+ "Remark : " + viewStatusHistoryList.get(position).getRemark() + "\n"
												+ "Time : " + viewStatusHistoryList.get(position).getTaskmdate() + "\n"
												+ "Last Status : " + viewStatusHistoryList.get(position).getLaststatus() + "\n"
												+ "Geo Address : " + viewStatusHistoryList.get(position).getLocation();
										
										// Stores the row's location and remark in the shared
										// statics before its pin button can be pressed.
										geoViewStatusHistoryCompletedToday = String.valueOf(viewStatusHistoryList.get(position).getLocation());
										System.out.println(geoViewStatusHistoryCompletedToday);

										descViewStatusHistoryCompletedToday = String.valueOf(viewStatusHistoryList.get(position).getRemark());
										System.out.println("test desc"+descViewStatusHistoryCompletedToday);

										// This local dialog shadows the list dialog of the same
										// name, so btnOk closes only this detail dialog.
										final Dialog dialog_viewstatushistory = new Dialog(CompletedTodayActivity.this);
										dialog_viewstatushistory.setContentView(R.layout.view_status_history_list_item);
										dialog_viewstatushistory.setTitle("View Task Status Hisory");
										dialog_viewstatushistory.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
										TextView txt3 = (TextView) dialog_viewstatushistory.findViewById(R.id.empid_label);
										Button btnOk = (Button) dialog_viewstatushistory.findViewById(R.id.btnOk); 
										Button btnViewPin = (Button) dialog_viewstatushistory.findViewById(R.id.btnViewMap);
										txt3.setTextSize(15);
										txt3.setTextColor( Color.DKGRAY );
										

										dialog_viewstatushistory.show();
										
										txt3.setText(""+text);

										btnOk.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												 
													 dialog_viewstatushistory.dismiss();
												

											}
										});

										btnViewPin.setOnClickListener(new View.OnClickListener() {
											final Intent currentMap = new Intent(CompletedTodayActivity.this,LocationMapViewStatusHistoryPinCompletedToday.class);

											@Override
											public void onClick(View v) {
												
													startActivity(currentMap);
													overridePendingTransition(R.anim.slide_in_right,
															R.anim.slide_out_left);
													
												

											}
										});

										}
								});
								
							}
								
									// Fetches status-history rows into viewStatusHistoryList with
									// the same 200-only, JSON-array parsing rules as the other
									// tasks, but shows no progress dialog while it runs.
									class ViewStatusHistoryAsyncTask extends AsyncTask<String, Void, Boolean> {
									

									@Override
									protected Boolean doInBackground(String... params) {

										try {
											


											HttpGet httpget = new HttpGet(params[0]);
											HttpClient httpclient = new DefaultHttpClient();
											HttpResponse response = httpclient.execute(httpget);

											int status = response.getStatusLine().getStatusCode();
											System.out.println("web status=="+status);
											if (status == HttpStatus.SC_OK) {


												String line = EntityUtils.toString(response.getEntity());
												System.out.println("Line===>" + line);
												
												JSONArray ja = new JSONArray(line);
												for (int i = 0; i < ja.length(); i++) {
													JSONObject jo = ja.getJSONObject(i);
													ModelClassViewStatusHistory mcvh = new ModelClassViewStatusHistory();

													mcvh.setTshid(jo.getString("tshid"));
													mcvh.setTaskid(jo.getString("taskid"));
													mcvh.setStatus(jo.getString("status"));
													mcvh.setEmpname(jo.getString("empname"));
													mcvh.setRemark(jo.getString("remark"));
													mcvh.setTaskmdate(jo.getString("taskmdate"));
													mcvh.setLaststatus(jo.getString("laststatus"));
													mcvh.setLocation(jo.getString("location"));

													viewStatusHistoryList.add(mcvh);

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
										// The adapter is built over whatever was parsed, even on
										// failure.
										adapterviewstatushistory = new ListViewAdapterViewTaskStatusHistory(CompletedTodayActivity.this, viewStatusHistoryList);
										mViewStatusHistory.setAdapter(adapterviewstatushistory);
										adapterviewstatushistory.notifyDataSetChanged();

										if (!result) {
											Toast.makeText(getApplicationContext(),"Unable to fetch data from server",Toast.LENGTH_LONG).show();
										}

									}

								} // end Async Task
						});

						
					}
				});
		// btnMain is hidden in onCreate, and this button opens the options menu in code, which
		// leads to onOptionsItemSelected.
		this.btnOptionMenu.setOnClickListener(new OnClickListener() {

	        @Override
	        public void onClick(View v) {

	            openOptionsMenu();

	        }

	    });

		
		
	}
	

	/**
	 * Loads one day's completed tasks into a private list while running in the background. The
	 * list is published to Todaycompleted only in onPostExecute on the UI thread, so the adapter
	 * never sees a half-filled list.
	 */
	class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog progressDialog = new ProgressDialog(context11);
		private LinkedList<ModelClassTodayCompleted> list;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();

		}

		@Override
		protected Boolean doInBackground(String... params) {

			try {
				
				System.out.println("url==="+params[0]);
				// A fresh list: the one the adapter shows is swapped for it on the UI thread in onPostExecute
				list = new LinkedList<ModelClassTodayCompleted>();

				HttpGet httpget = new HttpGet(params[0]);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpget);

				int status = response.getStatusLine().getStatusCode();
				System.out.println("web status=="+status);
				// Only a 200 response is parsed. Any other status leaves the list empty and
				// returns false.
				if (status == HttpStatus.SC_OK) {

					String line = EntityUtils.toString(response.getEntity());
					System.out.println("Line===>" + line);
					
					// The body must be a JSON array of task objects. A missing key throws
					// JSONException, so the task returns false while keeping the rows parsed
					// before the failure.
					JSONArray ja = new JSONArray(line);
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						ModelClassTodayCompleted mcts = new ModelClassTodayCompleted();

						mcts.setTaskid(jo.getString("taskid"));
						mcts.setTaskdescr(jo.getString("taskdescr"));
						mcts.setTaskcategory(jo.getString("taskcategory"));
						mcts.setTaskduration(jo.getString("taskduration"));
						mcts.setScheduledatetime(jo.getString("scheduledatetime"));
						mcts.setContactperson(jo.getString("contactperson"));
						mcts.setMobileno(jo.getString("mobileno"));
						mcts.setAddress(jo.getString("address"));
						mcts.setRemark(jo.getString("remark"));
						mcts.setGeoaddress(jo.getString("geoaddress"));
						mcts.setPriority(jo.getString("priority"));
						mcts.setTaskstatus(jo.getString("taskstatus"));
						
						System.out.println("TaskDescr===>"+jo.getString("taskdescr"));			

						list.add(mcts);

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
			// Swaps in the new rows before the size check and the adapter, so the empty/no-data
			// state, the adapter and the click positions all refer to the same list.
			Todaycompleted = list;
			// An empty result, whether from success or failure, hides the list and shows the "No
			// Data Found.." message in the container inherited from the superclass.
			if(Todaycompleted.size() <= 0){
				linearContentLayout1.setVisibility(View.VISIBLE);
				mListViewTodayCompleted.setVisibility(View.GONE);
				txtNoData.setText("No Data Found..");
			}else{
				txtNoData.setText("");
				linearContentLayout1.setVisibility(View.GONE);
				mListViewTodayCompleted.setVisibility(View.VISIBLE);
			}
			// A new adapter is built on every fetch rather than the old one being updated, because
			// Todaycompleted is now a different list object.
			adapterTodayCompleted = new ListViewAdapterTodayCompleted(CompletedTodayActivity.this,Todaycompleted);
			mListViewTodayCompleted.setAdapter(adapterTodayCompleted);
			adapterTodayCompleted.notifyDataSetChanged();

			if (!result) {
				Toast.makeText(getApplicationContext(),"Unable to fetch data from server",Toast.LENGTH_LONG).show();
			}

		}

	} // end Async Task
	
	/**
	 * Activity caches the dialog returned for an id, so this method runs on the first showDialog
	 * call, and later opens reuse that dialog. The picker therefore starts from the
	 * pYear/pMonth/pDay values in place at that first call.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			System.out.println("=========case dialog date-------");
			return new DatePickerDialog(this, pDateSetListener, pYear,
					pMonth, pDay);
		}
		return null;
	}
	
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	     // Inflate the menu; this adds items to the action bar if it is present.
	     getMenuInflater().inflate(R.menu.menu_main, menu);
	     return true;
	 }
	 
	 /**
	  * item1 opens the completed-today map screen. Any other item is passed to the superclass.
	  */
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	     // Handle item selection
	     switch (item.getItemId()) {
	     case R.id.item1:
	         Intent in1 = new Intent(CompletedTodayActivity.this,
					LocationMapCompleteToday.class);
	    	 startActivity(in1);
	    	 return true;
	     default:
	         return super.onOptionsItemSelected(item);
	     }
	    
	 }
	 
	 /**
	  * Back is consumed: it starts ReportActivity with a left slide and finishes this activity, so
	  * returning true stops the default back handling. Other keys go to the superclass.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// handle Back key press
				
				Intent i = new Intent(CompletedTodayActivity.this, ReportActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				finish();
				return true;
				
			}
			return super.onKeyDown(keyCode, event);
		}

}
