/*
 * Shows how many tasks were completed on each date. onCreate fills Config.DatewiseComplit_Url with
 * Config.EMEI_SAVEDSTRING and today's date, then starts JSONAsyncTask, which downloads a JSON
 * array of compdate/cnt pairs off the UI thread into dateListAllComplete. onPostExecute binds that
 * list to the ListView or switches to a no-data view. Tapping a row opens CompletedTodayActivity
 * for that date. The options menu turns the same list into tab- and newline-separated text, which
 * openGRChart parses into categories and values and injects into an HTML asset shown as a
 * horizontal bar chart in a full-screen WebView dialog.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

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
 * Relies on BaseActivity for linearContentLayout, linearContentLayout1, txtHeader and context11,
 * which are used here but not declared.
 */
public class CompletedAllActivity extends BaseActivity 
{
	
	LazyAdapterAllComplete adapter;
	JSONAsyncTask fetch;
	/**
	 * Shared state: doInBackground clears and fills this list, while the adapter, the row click
	 * handler and the chart menu all read it.
	 */
	private LinkedList<ModelClassDateListAllComplete> dateListAllComplete = new LinkedList();
	ListView lazyList;
	Button btnClearCache;
	private Button btnMain, btnOptionMenu;
	
	TextView txtNoData;
	
	/**
	 * Both are rebuilt in onPostExecute, one slot per list entry, in list order.
	 */
	private String[] mDate = {};
	int [] counts = {};
	Calendar c = Calendar.getInstance();
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat dfchart=new SimpleDateFormat("yyyy");
    /**
     * Both are computed once when the activity instance is constructed; the pattern yyyy-MM-dd
     * gives a zero-padded ten-character date.
     */
    String formattedDate = df.format(c.getTime());
    String formattedDatechart = dfchart.format(c.getTime());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		View.inflate(this, R.layout.activity_completed_all, linearContentLayout);
		txtHeader.setText("All Completed Task");
		
		dateListAllComplete = new LinkedList();
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		btnMain = (Button) findViewById(R.id.btnMain);
		btnOptionMenu = (Button) findViewById(R.id.btnOptionMenu);
		btnMain.setVisibility(View.GONE);
		btnOptionMenu.setVisibility(View.VISIBLE);
		
		lazyList = (ListView) findViewById(R.id.lazyList);
		
		// String.replace swaps every occurrence of each token.
		String url = Config.DatewiseComplit_Url.replace("<imei>", Config.EMEI_SAVEDSTRING).replace("<date>", formattedDate);
		
		// Stored in a field so onDestroy can reach its progress dialog.
		fetch = new JSONAsyncTask();
		fetch.execute(url);
		
		lazyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
			{
				// pos indexes the list directly; this matches the rows because the adapter is
				// built from the same list.
				String sdate = dateListAllComplete.get(pos).getCompdate();
				
				Intent intent = new Intent(CompletedAllActivity.this, CompletedTodayActivity.class);
				intent.putExtra("date", sdate);
				System.out.println("Send date: "+sdate);
				startActivity(intent);
			}
		});

		btnOptionMenu.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				openOptionsMenu();
			}
		});

	}

	@Override
	protected void onDestroy() 
	{
		// Closes the Please Wait dialog of a fetch still running, so it does not outlive this screen.
		fetch.progressDialog.dismiss();
		lazyList.setAdapter(null);
		super.onDestroy();
	}
	
	/**
	 * Finishes this screen before starting the target, and adds the "from" extra only when it is
	 * non-null.
	 */
	private void navigateScreen(Class className, String from) 
	 {
			finish();
			Intent intent = new Intent(CompletedAllActivity.this, className);
			if (from != null) 
			{
				intent.putExtra("from", from);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	
	public View.OnClickListener onClick = new View.OnClickListener() {
		
		public void onClick(View v) {
			// adapter is assigned only in onPostExecute, so this must not run before the first
			// fetch completes.
			adapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Opens ReportActivity with the reverse slide and finishes this screen; returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, ReportActivity.class));
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
			return true;
		}
		// Other keys, such as volume, get their default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.graph_plot, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case R.id.item:
			String datastr = "";
			// Each row appends "\n<date>\t<cnt>". With two rows (D1, 5) and (D2, 3), datastr is
			// "\nD1\t5\nD2\t3".
			for (int i = 0; i < dateListAllComplete.size(); i++) 
			{
				ModelClassDateListAllComplete singleDateAllComplete = dateListAllComplete.get(i);
				datastr = datastr + "\n"+ singleDateAllComplete.getCompdate().trim() + "\t"+ singleDateAllComplete.getCnt().trim();
			}
			String dotext="Data:\nDate Wise All Completed Task\n\nDate/Count\tTask<data>";
			dotext=dotext.replace("<data>", datastr);
			openGRChart(dotext);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Precondition: getdata contains "Data:"; any text before it is dropped. With the menu's text
	 * for rows (D1, 5) and (D2, 3), the replacements give "Data:#Date Wise All Completed
	 * Task##Date/Count_Task#D1_5#D2_3", and splitting yields "Data:", the title, an empty
	 * subtitle, the header "Date/Count_Task", then "D1_5" and "D2_3".
	 */
	private void openGRChart(String getdata) 
	{
		String data= getdata.substring(getdata.indexOf("Data:"), getdata.length());
		data=data.replace("\n", "#");
		data=data.replace("\t", "_");
		// Commas become spaces so a comma inside a date or count cannot add extra entries to the
		// comma-joined lists built below.
		data=data.replace(",", " ");
		System.out.println("datastr==="+data);
		List<String> line1 = Arrays.asList(data.split("#"));
		System.out.println("line1==="+line1);
		List<String> dataRows = new ArrayList<String>();
		String ttl="";
		String sub="";
		for (int row = 0; row < line1.size(); row++) 
		{
			
			// Row 0 ("Data:") is skipped; the title and subtitle are wrapped in single quotes to
			// form JavaScript string literals.
			if(row==1)
			{
				ttl=line1.get(row);
				ttl=""+"'"+ttl.trim()+"'"+"";
			}
			else if(row==2)
			{
				 sub=line1.get(row);
				sub=""+"'"+sub.trim()+"'"+"";
			}
			else if (row > 2) 
			{
				dataRows.add(line1.get(row).trim());
			}
			
		}
		System.out.println("dataRows=="+dataRows);
		
		// This ends up holding the field count of the last row. Any earlier row with more fields
		// would overflow Dataval. The -1 keeps an empty last field, so "d_" (an empty count) has
		// two fields, as the header row has.
		int colums=0;
		for(int i=0;i<dataRows.size();i++)
		{
			colums=dataRows.get(i).trim().split("_", -1).length;
		}
		System.out.println("colsize=="+colums);
		
		String[][] Dataval=new String[dataRows.size()][colums];
		
		for (int row = 0; row < Dataval.length; row++)
		{
				String[] data1=dataRows.get(row).trim().split("_", -1);   
				for(int col=0;col<data1.length;col++)
				{
					Dataval[row][col]=data1[col].trim();
				}
						
		}
		
		String categories="";
		String leading="";
		String seriesname="";
		for(int row=0;row<Dataval.length;row++)
		{
			if(row==0)
			{
				
				 // The second field of the header row, "Task" in the menu's text, becomes the
				 // series name, so the header needs at least two fields.
				 seriesname=Dataval[row][1].trim();
				seriesname=""+"'"+seriesname.trim()+"'"+"";
			}
			else if(row>0)
			{
				// Only columns 0 (category) and 1 (value) are used; any further fields are
				// ignored. This loop runs only when there is at least one data row.
				for (int col = 0; col < Dataval[1].length; col++) 
				{
			
					if(col==0)
					{
						String catestr=Dataval[row][col].trim();
						
						if (!categories.equalsIgnoreCase(""))
							categories = categories + ",";
						
						// JSONObject.quote adds double quotes and escapes, so the example's
						// categories become "D1","D2".
						categories = categories + JSONObject.quote(catestr);
						
	
					}
					else if(col==1)
					{
						 
						if (!leading.equalsIgnoreCase(""))
							leading = leading + ",";
						// In the example leading becomes 5,3; a count that is not a number becomes
						// null.
						leading = leading +jsNumber(Dataval[row][col].trim());
					}
					
					
				}
			}
		}
		System.out.println("ttlres==="+ttl);
		System.out.println("subttlres==="+sub);
		System.out.println("categoriesstr==="+categories);
		System.out.println("leadingstr==="+leading);
		
		// The example yields {name:'Task' ,data: [5,3]}.
		String serses="{name:" +"<ser>"+" ,data: [d1]}";
		serses=serses.replace("<ser>", seriesname);
		serses=serses.replace("d1", leading);
		System.out.println("finalseries==="+serses);
		
		
		final Dialog viewDialog112 = new Dialog(this);
		viewDialog112.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.resultchart, null);
		viewDialog112.setContentView(view);
		// Not cancelable, so only the Cancel button closes the chart.
		viewDialog112.setCancelable(false);
		viewDialog112.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);

		viewDialog112.show();

		WebView chartWebView = (WebView) view.findViewById(R.id.webViewresult);
		// The values substituted into the page are JavaScript literals, so the chart needs
		// scripting enabled.
		chartWebView.getSettings().setJavaScriptEnabled(true);
		chartWebView.getSettings().setLoadWithOverviewMode(true);
		chartWebView.getSettings().setBuiltInZoomControls(true);
		chartWebView.getSettings().setSupportZoom(true);
		
		// On a read failure LoadData returns an empty string, the replacements change nothing, and
		// an empty page loads.
		String html=LoadData(CompletedAllActivity.this, "horizontalBarChart.html");
		html=html.replace("<ytitle>", seriesname);
		html=html.replace("<ttlchart>", ttl);
		html=html.replace("<subchart>", sub);
		html=html.replace("<catdata>", categories);
		html=html.replace("<serdata>", serses);
		System.out.println("html===="+html);

		chartWebView.loadDataWithBaseURL("./", html, "text/html", "UTF-8", null);
		
		Button cncl = (Button) view.findViewById(R.id.BTN_ChartCancel);
		cncl.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				viewDialog112.dismiss();
				
			}
		});

	}
	
	/**
	 * Long parsing is tried first so whole counts keep their form ("12" gives "12", not "12.0").
	 * Decimals go through double ("3.50" gives "3.5"). NaN, infinities, blanks and non-numbers
	 * ("abc", "") give "null".
	 */
	private static String jsNumber(String value) {
		try {
			return String.valueOf(Long.parseLong(value));
		} catch (NumberFormatException e) {
		}
		try {
			double d = Double.parseDouble(value);
			if (!Double.isNaN(d) && !Double.isInfinite(d)) {
				return String.valueOf(d);
			}
		} catch (NumberFormatException e) {
		}
		return "null";
	}
	
	/**
	 * Sizes the buffer from available() and decodes the bytes with the platform default charset.
	 */
	private String LoadData(Activity act, String inFile) {
		String tContents = "";
		try {
			InputStream stream = act.getAssets().open(inFile);
			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			tContents = new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tContents;
	}

	class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Built from BaseActivity.context11 when the task object is created, not when it runs.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(BaseActivity.context11);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				System.out.println("url===" + urls[0]);

				// Runs on the background thread, so each fetch starts from an empty list.
				dateListAllComplete.clear();

				HttpGet httpGet = new HttpGet(urls[0]);

				HttpClient httpclient = new DefaultHttpClient();

				HttpResponse response = httpclient.execute(httpGet);

				int status = response.getStatusLine().getStatusCode();
				System.out.println("web status==" + status);
				// Only a 200 reply that parses returns true; a non-200 status or an exception
				// returns false, and onPostExecute shows the error toast.
				if (status == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();

					String getResponseStr = EntityUtils.toString(entity);

					System.out.println("Line===>" + getResponseStr);

					// The body must be a JSON array. A missing compdate or cnt key throws, which
					// leaves the entries added so far in the list and returns false.
					JSONArray posts = new JSONArray(getResponseStr);

					for (int i = 0; i < posts.length(); i++) {
						JSONObject post = posts.getJSONObject(i);
						ModelClassDateListAllComplete objdateListAllComplete = new ModelClassDateListAllComplete();
						objdateListAllComplete.setCompdate(post.getString("compdate"));
						objdateListAllComplete.setCnt(post.getString("cnt"));
						
						dateListAllComplete.add(objdateListAllComplete);
					}

					return true;
				}
			} catch (IOException ex) {
				ex.printStackTrace();

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{

			progressDialog.dismiss();
			// An empty list hides linearContentLayout and shows linearContentLayout1 with the
			// no-data text; the adapter is still attached either way.
			if (dateListAllComplete.size() > 0) {

			} else {
				linearContentLayout.setVisibility(View.GONE);
				linearContentLayout1.setVisibility(View.VISIBLE);
				txtNoData.setText("No Data Found..");
			}

			
			adapter = new LazyAdapterAllComplete(CompletedAllActivity.this, dateListAllComplete);
			lazyList.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			// A failed fetch shows the toast even when a partial list was kept.
			if (!result) {
				Toast.makeText(getApplicationContext(), "Unable to fetch data from server",
						Toast.LENGTH_LONG).show();
			}
			
			mDate = new String[dateListAllComplete.size()];
			counts = new int[dateListAllComplete.size()];
			for(int i=0;i<dateListAllComplete.size();i++)
			{
				ModelClassDateListAllComplete objdateListAllComplete = dateListAllComplete.get(i);
				mDate[i]=objdateListAllComplete.getCompdate();
				// An empty cnt leaves the slot at the array default 0, and an unparsable one also
				// stores 0.
				if(objdateListAllComplete.getCnt().length()>0)
				{
					int count=0;
					try {
						count=Integer.parseInt(objdateListAllComplete.getCnt());
					} catch (Exception e) {
						
					}
					counts[i]=count;
				}
			}
			
		}

	}
}
