package com.mellatix.gps.fieldstaff.tracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatix.gps.fieldstaff.tracking.sqlite.GcmMessageDataSource;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import net.simonvt.menudrawer.MenuDrawer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity {

	private MenuDrawer menuDrawer;
	protected Button btnMenuLine, btnMain, btnOptionMenu, btnShareApp,
			btnInvite, btnExit;
	protected Button btnSendMessage;
	TextView txtHeader, relMenuSlide, txtTitleMenu;
	protected LinearLayout linlaymsg, linlaysendpost, linlayinvite;
	protected RelativeLayout linearContentLayout1;
	protected LinearLayout linearContentLayout;
	ListView listview;
	private LinearLayout linlaybackgroundimg;
	private PopupWindow pwindo;
	Button toggleBtn;

	static String mobNo = "";
	static SharedPreferences sharedPrefs;

	String cnumber = "";
	static String userName = "";
	String emailAddress = "";
	private List<ContactBean> list = new ArrayList<ContactBean>();
	private List<String> postgrplist = new ArrayList<String>();

	ArrayList<SlideMenuModel> arrayMenu;
	SlideMenuModel slideMenu;
	private AdapterBase adapter123;

	public static Context context11;
	private static TextView textselcont22;
	
	TextView btnLogout;
	TextView txtDistance;

	Button BTN_sendpost22, BTN_clearpost22, BTN_cancelpost22, BTN_browseimage,
			BTN_pickcontacts22;
	private EditText edtposttitle22, edtpostmsg22;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ArrayList<String> imageUrls;
	private ImageAdapter imageAdapter;
	private ArrayList<String> selectedItems = new ArrayList<String>();

	private LinearLayout linlayimagespost22;
	private List<String> selectedImagePathList = new ArrayList<String>();

	private EditText edtpostmsg;
	private EditText inputSearch;
	private EditText EditTextph;
	private CheckBox checkBoxall;
	private ListView listViewcontact;
	private boolean currentlyTracking;
	static LinkedList<ModelClassGPSReason> gpsReasonList = new LinkedList<ModelClassGPSReason>();
	List<String> resnlist = new ArrayList<String>();
	ArrayAdapter<String> adapter_reason;
	final String em = Config.EMEI_SAVEDSTRING;

	public static LazyAdapter adaptermsg1;
	static GcmMessageDataSource gcmMessageDataSource1;
	protected static final SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.US);
	static LinkedList<GcmMessage> notificationListmsg1 = new LinkedList<GcmMessage>();
	int olderDeleteDays1 = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context11 = this;
		Config.Activity_flag = "1";
		String url = "https://api.workforce-backend.example/emp/ManagerMasterController?option=getReasonByImei&Imei=<imei>";
		url = url.replace("<imei>", em);
		BaseActivity.gpsReasonList.clear();
		new GPSReasonAsyncTask().execute(url);

		linlaymsg = (LinearLayout) findViewById(R.id.linlaymsg);

		linearContentLayout = (LinearLayout) findViewById(R.id.linearContentLayout);
		linearContentLayout1 = (RelativeLayout) findViewById(R.id.linearContentLayout1);

		menuDrawer = MenuDrawer.attach(this);
		menuDrawer.setContentView(R.layout.activity_base);
		menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
		menuDrawer.setMenuView(R.layout.fragment_menu);

		initialization();

		btnMenuLine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuDrawer.toggleMenu();
			}
		});

		btnOptionMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		btnMain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Rect location = locateView(linlaybackgroundimg);
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

				View layout = layoutInflater.inflate(R.layout.aboutmenu,
						(ViewGroup) findViewById(R.id.popup_elementgcm));
				pwindo = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, true);
				pwindo.setBackgroundDrawable(new BitmapDrawable());
				pwindo.setOutsideTouchable(true);
				pwindo.showAtLocation(layout, Gravity.TOP | Gravity.LEFT,
						location.right, location.bottom);
				Button btnMessage = (Button) layout
						.findViewById(R.id.btnMessage);
				Button btnSendMessage = (Button) layout
						.findViewById(R.id.btnSendMessage);
				Button btnClear = (Button) layout.findViewById(R.id.btnClear);
				Button btnShareApp = (Button) layout
						.findViewById(R.id.btnShareApp);
				Button btnExit = (Button) layout.findViewById(R.id.btnExit);
				Button btnInvite = (Button) layout.findViewById(R.id.btnInvite);
				btnClear.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pwindo.dismiss();

						AlertDialog.Builder backalert = new AlertDialog.Builder(
								BaseActivity.this);
						backalert.setTitle("Clear Message!!!");
						backalert
								.setMessage("Are you sure want to clear all Messages?.");

						backalert.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										MainActivity.gcmMessageDataSource
												.deleteall();
										MainActivity.notificationListmsg.clear();
										BaseActivity.adaptermsg1
												.notifyDataSetChanged();
										dialog.dismiss();
									}
								});

						backalert.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						backalert.show();
						pwindo.dismiss();

					}
				});
				btnSendMessage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						linearContentLayout.setVisibility(View.GONE);
						linearContentLayout1.setVisibility(View.GONE);
						linlaysendpost.setVisibility(View.VISIBLE);
						linlayinvite.setVisibility(View.GONE);

						sendMessageMain();
						pwindo.dismiss();

					}
				});
				btnInvite.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						linearContentLayout.setVisibility(View.GONE);
						linearContentLayout1.setVisibility(View.GONE);
						linlaysendpost.setVisibility(View.GONE);
						linlayinvite.setVisibility(View.VISIBLE);

						fetchContact();
						pwindo.dismiss();

					}
				});
				btnMessage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						final Dialog dialog = new Dialog(context11);
						dialog.getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_DIM_BEHIND,
								WindowManager.LayoutParams.FLAG_DIM_BEHIND);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						View viewMsg1 = layoutInflater.inflate(
								R.layout.gcmmsglayout, null);
						dialog.setContentView(viewMsg1);
						dialog.getWindow().setLayout(
								WindowManager.LayoutParams.MATCH_PARENT,
								WindowManager.LayoutParams.MATCH_PARENT);
						dialog.show();

						ListView listmsg = (ListView) viewMsg1
								.findViewById(R.id.listmsg);

						BaseActivity.gcmMessageDataSource1 = new GcmMessageDataSource(
								BaseActivity.this);
						BaseActivity.gcmMessageDataSource1.open();
						Calendar calen = Calendar.getInstance();
						calen.add(Calendar.DAY_OF_MONTH,
								-BaseActivity.this.olderDeleteDays1);
						BaseActivity.gcmMessageDataSource1
								.delete(BaseActivity.simpleDateFormat1
										.format(calen.getTime()));
						final List<GcmMessage> gcmMessage = BaseActivity.gcmMessageDataSource1
								.get("1000");
						BaseActivity.notificationListmsg1.clear();
						BaseActivity.notificationListmsg1.addAll(gcmMessage);

						BaseActivity.adaptermsg1 = new LazyAdapter(
								BaseActivity.this,
								BaseActivity.notificationListmsg1, "M");
						listmsg.setAdapter(BaseActivity.adaptermsg1);
						BaseActivity.adaptermsg1.notifyDataSetChanged();

					}
				});

				btnShareApp.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pwindo.dismiss();
						final Dialog viewDialog333 = new Dialog(
								BaseActivity.this);
						viewDialog333.getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_DIM_BEHIND,
								WindowManager.LayoutParams.FLAG_DIM_BEHIND);
						viewDialog333.requestWindowFeature(Window.FEATURE_NO_TITLE);
						LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						View viewShare = layoutInflater.inflate(
								R.layout.share_it, null);
						viewDialog333.setContentView(viewShare);
						viewDialog333.getWindow().setLayout(
								WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.WRAP_CONTENT);
						viewDialog333.show();

						ImageView btShareAppnew = (ImageView) viewShare
								.findViewById(R.id.shareappnew);
						btShareAppnew.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {

								Intent sharingIntent = new Intent(
										android.content.Intent.ACTION_SEND);
								sharingIntent.setType("text/plain");
								String shareBodyText = "https://play.google.com/store/apps/details?id=com.mellatix.gps.fieldstaff.tracking&hl=en";
								sharingIntent.putExtra(
										Intent.EXTRA_SUBJECT,
										"Subject Here");
								sharingIntent.putExtra(
										android.content.Intent.EXTRA_TEXT,
										shareBodyText);
								startActivity(Intent.createChooser(
										sharingIntent, "Share via"));

							}

						});

						ImageView smsImage = (ImageView) viewShare
								.findViewById(R.id.share_sms_image);
						ImageView whatsappImage = (ImageView) viewShare
								.findViewById(R.id.share_whatsapp_image);
						ImageView emailImage = (ImageView) viewShare
								.findViewById(R.id.share_email_image);
						ImageView facebookImage = (ImageView) viewShare
								.findViewById(R.id.share_facebook_image);
						ImageView twitterImage = (ImageView) viewShare
								.findViewById(R.id.share_twitter_image);
						ImageView googlePlusImage = (ImageView) viewShare
								.findViewById(R.id.share_google_plus_image);

						smsImage.setOnClickListener(new View.OnClickListener() {

							ListView ListView01share;
							EditText EditTextphshare, EditText01share;
							private CheckBox checkBoxallshare;

							@Override
							public void onClick(View v) {
								viewDialog333.dismiss();
								final Dialog viewDialog112 = new Dialog(
										BaseActivity.this);
								viewDialog112
										.getWindow()
										.setFlags(
												WindowManager.LayoutParams.FLAG_DIM_BEHIND,
												WindowManager.LayoutParams.FLAG_DIM_BEHIND);
								viewDialog112
										.requestWindowFeature(Window.FEATURE_NO_TITLE);
								LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
								View view1 = layoutInflater.inflate(
										R.layout.contactsearch, null);
								viewDialog112.setContentView(view1);
								viewDialog112
										.getWindow()
										.setLayout(
												WindowManager.LayoutParams.MATCH_PARENT,
												WindowManager.LayoutParams.MATCH_PARENT);
								viewDialog112.show();

								ListView01share = (ListView) view1
										.findViewById(R.id.ListView01share);
								EditText01share = (EditText) view1
										.findViewById(R.id.EditText01share);
								EditTextphshare = (EditText) view1
										.findViewById(R.id.EditTextphshare);
								checkBoxallshare = (CheckBox) view1
										.findViewById(R.id.checkBoxallshare);

								Button BTN_OKINsharesms = (Button) view1
										.findViewById(R.id.BTN_OKINsharesms);
								FetchFromContactshare();
								BTN_OKINsharesms
										.setOnClickListener(new OnClickListener() {

											private String editboxcontact = "";
											private List<String> listcontno = new ArrayList<String>();

											@Override
											public void onClick(View v) {
												listcontno.clear();
												editboxcontact = EditTextphshare
														.getText().toString()
														.trim();
												editboxcontact = editboxcontact
														.replace(" ", "");
												// keep only the last 10 digits of each number
												if (editboxcontact.length() > 9) {
													if (editboxcontact
															.contains(",")) {
														StringTokenizer tokens = new StringTokenizer(
																editboxcontact,
																",");
														while (tokens
																.hasMoreTokens()) {
															String str = tokens
																	.nextToken()
																	.trim();
															if (str.length() >= 10) {
																str = new StringBuffer(
																		str)
																		.reverse()
																		.toString()
																		.trim()
																		.substring(
																				0,
																				10)
																		.trim();
																str = new StringBuffer(
																		str)
																		.reverse()
																		.toString()
																		.trim();
																listcontno
																		.add(str);
															}
														}
													} else {
														if (editboxcontact
																.length() >= 10) {
															editboxcontact = new StringBuffer(
																	editboxcontact)
																	.reverse()
																	.toString()
																	.trim()
																	.substring(
																			0,
																			10)
																	.trim();
															editboxcontact = new StringBuffer(
																	editboxcontact)
																	.reverse()
																	.toString()
																	.trim();
															listcontno
																	.add(editboxcontact);
														}
													}
												}

												for (int posz = 0; posz < list
														.size(); posz++) {
													boolean ischeck = list
															.get(posz)
															.isCheck();
													if (ischeck == true) {
														String getphcont = list
																.get(posz)
																.getPhoneNo()
																.trim()
																.replace(" ", "");
														if (getphcont.length() >= 10) {
															getphcont = new StringBuffer(
																	getphcont)
																	.reverse()
																	.toString()
																	.trim()
																	.substring(
																			0,
																			10)
																	.trim();
															getphcont = new StringBuffer(
																	getphcont)
																	.reverse()
																	.toString()
																	.trim();
															listcontno
																	.add(getphcont);
														}
													}
												}

												if (listcontno.size() <= 0) {
													Toast.makeText(
															context11,
															"You dont have select any contact to Invite.",
															Toast.LENGTH_LONG)
															.show();
												} else {
													String str = "";
													try {
														URL urlsend = new URL(
																"https://notify-gateway.example:8080/gcm/androidDisplayMessage/get.do?clientName=aap");
														URLConnection conn = urlsend
																.openConnection();
														conn.setConnectTimeout(10000);
														conn.setReadTimeout(10000);
														BufferedReader in = new BufferedReader(
																new InputStreamReader(
																		conn.getInputStream()));
														String line;
														while ((line = in
																.readLine()) != null) {
															JSONObject jObj = new JSONObject(
																	line);
															String androidAppMessages = jObj
																	.getString("androidAppMessages");

															JSONObject jObj1 = new JSONObject(
																	androidAppMessages);
															str = jObj1
																	.getString("shortMessage");
														}
													} catch (Exception e) {
														e.printStackTrace();
														str = "";
													}

													if (str.equalsIgnoreCase("")
															|| str.equalsIgnoreCase("null")) {
														Toast.makeText(
																context11,
																"Server Connection Error.",
																Toast.LENGTH_LONG)
																.show();
													} else {
														String downurl = str;

														System.out
																.println("contact num = "
																		+ listcontno);

														AlertDialog.Builder alertDialog = new AlertDialog.Builder(
																BaseActivity.this);
														alertDialog
																.setTitle("Share To Download App");
														alertDialog
																.setMessage(
																		"Are you sure want to Invite via SMS?\nIt is chargeable as per your telecome SMS rate.")
																.setPositiveButton(
																		"Send SMS",
																		new DialogInterface.OnClickListener() {
																			public void onClick(
																					DialogInterface dialog,
																					int which) {
																				System.out
																						.println("===============send sms====================");
																				String numbers = listcontno
																						.toString()
																						.replace(
																								"[",
																								"")
																						.replace(
																								"]",
																								"")
																						.replace(
																								",",
																								";")
																						.trim();
																				System.out
																						.println("numbers===="
																								+ numbers);
																				dialog.dismiss();

																				Intent sendIntent = new Intent(
																						Intent.ACTION_VIEW);
																				sendIntent
																						.putExtra(
																								"address",
																								numbers);
																				sendIntent
																						.putExtra(
																								"sms_body",
																								downurl);
																				sendIntent
																						.setType("vnd.android-dir/mms-sms");
																				startActivity(sendIntent);
																			}
																		})
																.setNegativeButton(
																		"Cancel",
																		new DialogInterface.OnClickListener() {
																			public void onClick(
																					DialogInterface dialog,
																					int which) {
																				dialog.dismiss();
																			}
																		});
														alertDialog.create()
																.show();

													}
												}

											}
										});
							}

							private String FetchFromContactshare() {
								list.clear();
								checkBoxallshare.setChecked(false);
								Cursor phones = getContentResolver().query(
										ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null, null, null, null);
								while (phones.moveToNext()) {
									final String name = phones
											.getString(phones
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
									final String phoneNumber = phones
											.getString(phones
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

									ContactBean contactBean = new ContactBean();

									contactBean.setName(name);
									contactBean.setPhoneNo(phoneNumber);
									contactBean.setCheck(false);

									list.add(contactBean);

									checkBoxallshare
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													boolean ischeck = ((CheckBox) v)
															.isChecked();
													if (ischeck) {
														for (int posz = 0; posz < list
																.size(); posz++) {
															list.get(posz)
																	.setCheck(
																			true);
														}
													} else {
														for (int posz = 0; posz < list
																.size(); posz++) {
															list.get(posz)
																	.setCheck(
																			false);
														}
													}
													adapter123
															.notifyDataSetChanged();
												}
											});

								}
								phones.close();
								// drop duplicate numbers, keeping order
								Map<String, ContactBean> hashMap = new LinkedHashMap<String, ContactBean>();
								for (ContactBean mp : list) {
									hashMap.put(mp.getPhoneNo(), mp);
								}
								list.clear();
								list.addAll(hashMap.values());
								adapter123 = new AdapterBase(
										BaseActivity.this, list, list);

								ListView01share.setAdapter(adapter123);
								ListView01share
										.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
								ListView01share.setTextFilterEnabled(true);

								adapter123.notifyDataSetChanged();

								EditText01share
										.addTextChangedListener(new TextWatcher() {
											@Override
											public void onTextChanged(
													CharSequence s, int start,
													int before, int count) {
												adapter123.getFilter().filter(
														s.toString());
											}

											@Override
											public void beforeTextChanged(
													CharSequence s, int start,
													int count, int after) {

											}

											@Override
											public void afterTextChanged(
													Editable s) {

											}
										});

								if (list != null && list.size() != 0) {
									Collections.sort(list,
											new Comparator<ContactBean>() {
												@Override
												public int compare(
														ContactBean s1,
														ContactBean s2) {
													return s1
															.getName()
															.compareTo(
																	s2.getName());
												}
											});
								}

								return cnumber;
							}
						});

						whatsappImage
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										String str = "";
										try {
											URL urlsend = new URL(
													"https://notify-gateway.example:8080/gcm/androidDisplayMessage/get.do?clientName=aap");
											URLConnection conn = urlsend
													.openConnection();
											conn.setConnectTimeout(10000);
											conn.setReadTimeout(10000);
											BufferedReader in = new BufferedReader(
													new InputStreamReader(
															conn.getInputStream()));
											String line;
											while ((line = in.readLine()) != null) {
												JSONObject jObj = new JSONObject(
														line);
												String androidAppMessages = jObj
														.getString("androidAppMessages");

												JSONObject jObj1 = new JSONObject(
														androidAppMessages);
												str = jObj1
														.getString("longMessage");
											}
										} catch (Exception e) {
											e.printStackTrace();
											str = "";
										}
										System.out.println("androidAppMessages==="
												+ str);
										if (str.equalsIgnoreCase("")
												|| str.equalsIgnoreCase("null")) {
											Toast.makeText(context11,
													"Server Connection Error.",
													Toast.LENGTH_LONG).show();

										} else {
											viewDialog333.dismiss();

											Intent sendIntent = new Intent();
											sendIntent
													.setAction(Intent.ACTION_SEND);
											sendIntent
													.setType("text/plain");
											sendIntent
													.setPackage("com.whatsapp");
											sendIntent
													.putExtra(
															Intent.EXTRA_TEXT,
															str);
											startActivity(Intent.createChooser(
													sendIntent, "Send Message"));
										}
									}
								});

						emailImage.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(final View v) {

								viewDialog333.dismiss();

								final Dialog viewDialog555 = new Dialog(
										BaseActivity.this);
								viewDialog555
										.getWindow()
										.setFlags(
												WindowManager.LayoutParams.FLAG_DIM_BEHIND,
												WindowManager.LayoutParams.FLAG_DIM_BEHIND);
								viewDialog555
										.requestWindowFeature(Window.FEATURE_NO_TITLE);
								LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
								View view1 = layoutInflater.inflate(
										R.layout.emailpopup, null);
								viewDialog555.setContentView(view1);
								viewDialog555
										.getWindow()
										.setLayout(
												WindowManager.LayoutParams.MATCH_PARENT,
												WindowManager.LayoutParams.MATCH_PARENT);
								viewDialog555.show();

								ListView ListView01shareemail = (ListView) view1
										.findViewById(R.id.ListView01shareemail);

								Button BTN_OKINshareemail = (Button) view1
										.findViewById(R.id.BTN_OKINshareemail);
								getNameEmailDetails();

								Map<String, ContactBean> hashMap = new LinkedHashMap<String, ContactBean>();
								for (ContactBean mp : list) {
									hashMap.put(mp.getPhoneNo(), mp);
								}
								list.clear();
								list.addAll(hashMap.values());
								adapter123 = new AdapterBase(
										BaseActivity.this, list, list);

								ListView01shareemail.setAdapter(adapter123);
								ListView01shareemail.setChoiceMode(ListView01shareemail.CHOICE_MODE_MULTIPLE);
								ListView01shareemail.setTextFilterEnabled(true);

								adapter123.notifyDataSetChanged();

								BTN_OKINshareemail
										.setOnClickListener(new OnClickListener() {

											private List<String> listcontemail = new ArrayList<String>();

											@Override
											public void onClick(View v) {
												listcontemail.clear();
												for (int posz = 0; posz < list
														.size(); posz++) {
													boolean ischeck = list
															.get(posz)
															.isCheck();
													if (ischeck == true) {
														String getphcont = list
																.get(posz)
																.getPhoneNo()
																.trim()
																.replace(" ", "")
																.trim();
														if (getphcont
																.contains("@")) {
															listcontemail
																	.add(getphcont);
														}
													}
												}

												if (listcontemail.size() <= 0) {
													Toast.makeText(
															context11,
															"You dont have select any Email ID to Share.",
															Toast.LENGTH_LONG)
															.show();
												} else {
													String str = "";
													try {
														URL urlsend = new URL(
																"https://notify-gateway.example:8080/gcm/androidDisplayMessage/get.do?clientName=aap");
														URLConnection conn = urlsend
																.openConnection();
														conn.setConnectTimeout(10000);
														conn.setReadTimeout(10000);
														BufferedReader in = new BufferedReader(
																new InputStreamReader(
																		conn.getInputStream()));
														String line;
														while ((line = in
																.readLine()) != null) {
															JSONObject jObj = new JSONObject(
																	line);
															String androidAppMessages = jObj
																	.getString("androidAppMessages");

															JSONObject jObj1 = new JSONObject(
																	androidAppMessages);
															str = jObj1
																	.getString("longMessage");
														}
													} catch (Exception e) {
														e.printStackTrace();
														str = "";
													}

													if (str.equalsIgnoreCase("")
															|| str.equalsIgnoreCase("null")) {
														Toast.makeText(
																context11,
																"Server Connection Error.",
																Toast.LENGTH_LONG)
																.show();
													} else {
														String downurl = str;
														viewDialog555.dismiss();

														System.out
																.println("contact num = "
																		+ listcontemail);

														AlertDialog.Builder alertDialog = new AlertDialog.Builder(
																BaseActivity.this);
														alertDialog
																.setTitle("Share To Download App");
														alertDialog
																.setMessage(
																		"Are you sure want to Share via Email?")
																.setPositiveButton(
																		"Send EMAIL",
																		new DialogInterface.OnClickListener() {
																			public void onClick(
																					DialogInterface dialog,
																					int which) {
																				System.out
																						.println("===============send sms====================");
																				String numbersemail = listcontemail
																						.toString()
																						.replace(
																								"[",
																								"")
																						.replace(
																								"]",
																								"")
																						.trim();
																				System.out
																						.println("numbers===="
																								+ numbersemail);

																				String[] numbersemailaddas = numbersemail
																						.split(",");

																				dialog.dismiss();

																				Intent i = new Intent(
																						Intent.ACTION_SEND);
																				i.setType("message/rfc822");
																				i.putExtra(
																						Intent.EXTRA_EMAIL,
																						numbersemailaddas);
																				i.putExtra(
																						Intent.EXTRA_SUBJECT,
																						"Share App");
																				i.putExtra(
																						Intent.EXTRA_TEXT,
																						downurl);
																				try {
																					startActivity(Intent
																							.createChooser(
																									i,
																									"Send Email..."));
																				} catch (ActivityNotFoundException ex) {
																					Toast.makeText(
																							context11,
																							"There are no email clients installed.",
																							Toast.LENGTH_SHORT)
																							.show();
																				}
																			}
																		})
																.setNegativeButton(
																		"Cancel",
																		new DialogInterface.OnClickListener() {
																			public void onClick(
																					DialogInterface dialog,
																					int which) {
																				dialog.dismiss();
																			}
																		});
														alertDialog.create()
																.show();

													}
												}

											}
										});

							}

							private ArrayList<String> getNameEmailDetails() {
								list.clear();
								ArrayList<String> nameList = new ArrayList<String>();
								HashSet<String> emlRecsHS = new HashSet<String>();
								ContentResolver cr = context11
										.getContentResolver();
								String[] PROJECTION = new String[] {
										ContactsContract.RawContacts._ID,
										ContactsContract.Contacts.DISPLAY_NAME,
										ContactsContract.Contacts.PHOTO_ID,
										ContactsContract.CommonDataKinds.Email.DATA,
										ContactsContract.CommonDataKinds.Photo.CONTACT_ID };
								String order = "CASE WHEN "
										+ ContactsContract.Contacts.DISPLAY_NAME
										+ " NOT LIKE '%@%' THEN 1 ELSE 2 END, "
										+ ContactsContract.Contacts.DISPLAY_NAME
										+ ", "
										+ ContactsContract.CommonDataKinds.Email.DATA
										+ " COLLATE NOCASE";
								String filter = ContactsContract.CommonDataKinds.Email.DATA
										+ " NOT LIKE ''";
								Cursor cur = cr.query(
										ContactsContract.CommonDataKinds.Email.CONTENT_URI,
										PROJECTION, filter, null, order);
								if (cur.moveToFirst()) {
									do {
										String name = cur
												.getString(1);
										String emlAddr = cur
												.getString(3);

										// keep unique only
										if (emlRecsHS.add(emlAddr.toLowerCase())) {

											if (name
													.equalsIgnoreCase(emlAddr)
													|| name.equalsIgnoreCase("")) {
												 
												ContactBean contactBean = new ContactBean();

												contactBean.setName("--");
												contactBean.setPhoneNo(emlAddr);
												contactBean.setCheck(false);
												
												
												list.add(contactBean);

											} else {
												ContactBean contactBean = new ContactBean();

												contactBean.setName(name);
												contactBean.setPhoneNo(emlAddr);
												contactBean.setCheck(false);
												
												list.add(contactBean);
											}
										}
									} while (cur.moveToNext());
								}

								cur.close();

								return nameList;
							}
						});

						facebookImage
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										boolean ins = appInstalledOrNot("com.facebook.katana");
										String str = "";
										if (ins) {
											try {
												URL urlsend = new URL(
														"https://notify-gateway.example:8080/gcm/androidDisplayMessage/get.do?clientName=aap");
												URLConnection conn = urlsend
														.openConnection();
												conn.setConnectTimeout(10000);
												conn.setReadTimeout(10000);
												BufferedReader in = new BufferedReader(
														new InputStreamReader(
																conn.getInputStream()));
												String line;
												while ((line = in.readLine()) != null) {
													JSONObject jObj = new JSONObject(
															line);
													String androidAppMessages = jObj
															.getString("androidAppMessages");

													JSONObject jObj1 = new JSONObject(
															androidAppMessages);
													str = jObj1
															.getString("longMessage");
												}
											} catch (Exception e) {
												e.printStackTrace();
												str = "";
											}

											if (str.equalsIgnoreCase("")
													|| str.equalsIgnoreCase("null")) {
												Toast.makeText(context11,
														"Server Connection Error.",
														Toast.LENGTH_LONG)
														.show();

											} else {

												ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
												clipboard.setText(str);

												Toast.makeText(
														context11,
														"Text is copied and now you can paste it in Facebook.",
														Toast.LENGTH_SHORT)
														.show();

												String apkLink = "";
												try {
													URL urlsend = new URL(
															"https://notify-gateway.example:8080/gcm/ApkUrlAction/getApkUrl.do?clientName=aap");
													URLConnection conn = urlsend
															.openConnection();
													conn.setConnectTimeout(10000);
													conn.setReadTimeout(10000);
													BufferedReader in = new BufferedReader(
															new InputStreamReader(
																	conn.getInputStream()));
													String line;
													String link = "";
													while ((line = in
															.readLine()) != null) {
														JSONObject jObj = new JSONObject(
																line);
														link = jObj
																.getString("url");
													}
													apkLink = link;
												} catch (Exception e) {
													e.printStackTrace();
												}
												System.out.println("app link=="
														+ apkLink);

												viewDialog333.dismiss();

												final String downurl = apkLink;

												AlertDialog.Builder alertDialog = new AlertDialog.Builder(
														BaseActivity.this);
												alertDialog
														.setTitle("Share To Faceebook");
												alertDialog
														.setMessage(
																"Sharing Text is copied allready so after open Facebook just Paste this Text in Message Box and Post it.")
														.setPositiveButton(
																"Share",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int which) {

																		dialog.dismiss();

																		Intent intent = new Intent(
																				android.content.Intent.ACTION_SEND);
																		intent.setType("text/plain");
																		intent.putExtra(
																						Intent.EXTRA_TEXT,
																						downurl);

																		List<ResolveInfo> resInfo = v
																				.getContext()
																				.getPackageManager()
																				.queryIntentActivities(
																						intent,
																						0);
																		for (ResolveInfo info : resInfo) {
																			if (info.activityInfo.name
																					.contains("facebook")) {
																				ActivityInfo activity = info.activityInfo;
																				ComponentName name = new ComponentName(
																						activity.applicationInfo.packageName,
																						activity.name);
																				intent.addCategory(Intent.CATEGORY_LAUNCHER);
																				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
																						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
																				intent.setComponent(name);
																				v.getContext()
																						.startActivity(
																								intent);
																				break;
																			}
																		}

																	}
																})
														.setNegativeButton(
																"Cancel",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		dialog.dismiss();
																	}
																});
												alertDialog.create().show();

											}
										} else {
											Toast.makeText(context11,
													"Facebook Not Installed.",
													Toast.LENGTH_LONG).show();
										}
									}

									private boolean appInstalledOrNot(String uri) {
										PackageManager pm = getPackageManager();
										boolean app_installed = false;
										try {
											pm.getPackageInfo(uri,
													PackageManager.GET_ACTIVITIES);
											app_installed = true;
										} catch (PackageManager.NameNotFoundException e) {
											app_installed = false;
										}
										return app_installed;
									}
								});

						twitterImage
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										boolean ins = appInstalledOrNot("com.twitter.android");
										String str = "";
										if (ins) {

											try {
												URL urlsend = new URL(
														"https://notify-gateway.example:8080/gcm/androidDisplayMessage/get.do?clientName=aap");
												URLConnection conn = urlsend
														.openConnection();
												conn.setConnectTimeout(10000);
												conn.setReadTimeout(10000);
												BufferedReader in = new BufferedReader(
														new InputStreamReader(
																conn.getInputStream()));
												String line;
												while ((line = in.readLine()) != null) {
													JSONObject jObj = new JSONObject(
															line);
													String androidAppMessages = jObj
															.getString("androidAppMessages");

													JSONObject jObj1 = new JSONObject(
															androidAppMessages);
													str = jObj1
															.getString("longMessage");
												}
											} catch (Exception e) {
												e.printStackTrace();
												str = "";
											}

											if (str.equalsIgnoreCase("")
													|| str.equalsIgnoreCase("null")) {
												Toast.makeText(context11,
														"Server Connection Error.",
														Toast.LENGTH_LONG)
														.show();

											} else {

												System.out.println("mesg===="
														+ str);
												viewDialog333.dismiss();
												try {

													final List<Intent> intentList = new ArrayList<Intent>();

													Intent sendIntent = new Intent(
															android.content.Intent.ACTION_SEND);
													sendIntent
															.setType("text/plain");
													final List<ResolveInfo> resInfo = getPackageManager()
															.queryIntentActivities(
																	sendIntent,
																	0);
													if (!resInfo.isEmpty()) {
														for (final ResolveInfo resolveInfo : resInfo) {
															final Intent intent = new Intent(
																	android.content.Intent.ACTION_SEND);
															intent.setType("text/plain");
															if (resolveInfo.activityInfo.packageName
																	.toLowerCase()
																	.contains(
																			"com.twitter.android")
																	|| resolveInfo.activityInfo.name
																			.toLowerCase()
																			.contains(
																					"com.twitter.android")) {
																intent.putExtra(
																		Intent.EXTRA_SUBJECT,
																		"Share App");
																intent.putExtra(
																		Intent.EXTRA_TEXT,
																		str);
																intent.setPackage(resolveInfo.activityInfo.packageName);
																intentList
																		.add(intent);
															}
														}
														final Intent openInChooser = Intent
																.createChooser(
																		intentList
																				.remove(0),
																		"Select app to share");
														openInChooser
																.putExtra(
																		Intent.EXTRA_INITIAL_INTENTS,
																		intentList
																				.toArray(new Parcelable[0]));
														startActivity(openInChooser);
													}
												} catch (Exception e) {
													e.printStackTrace();
													System.out
															.println("twitter error");
													Toast.makeText(
															context11,
															"Error to share message in Twitter.",
															Toast.LENGTH_LONG)
															.show();

												}

											}

										} else {
											Toast.makeText(context11,
													"Twitter Not Installed.",
													Toast.LENGTH_LONG).show();
										}
									}

									private boolean appInstalledOrNot(String uri) {
										PackageManager pm = getPackageManager();
										boolean app_installed = false;
										try {
											pm.getPackageInfo(uri,
													PackageManager.GET_ACTIVITIES);
											app_installed = true;
										} catch (PackageManager.NameNotFoundException e) {
											app_installed = false;
										}
										System.out.println("app_installed==="
												+ app_installed);
										return app_installed;
									}
								});

						googlePlusImage
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										if (isGooglePlusInstalled()) {
											System.out
													.println("Google plus installed");

											try {
												final List<Intent> intentList = new ArrayList<Intent>();

												Intent sendIntent = new Intent(
														android.content.Intent.ACTION_SEND);
												sendIntent
														.setType("text/plain");
												final List<ResolveInfo> resInfo = getPackageManager()
														.queryIntentActivities(
																sendIntent, 0);
												if (!resInfo.isEmpty()) {
													for (final ResolveInfo resolveInfo : resInfo) {
														final Intent intent = new Intent(
																android.content.Intent.ACTION_SEND);
														intent.setType("text/plain");
														if (resolveInfo.activityInfo.packageName
																.toLowerCase()
																.contains(
																		"com.google.android.apps.plus")
																|| resolveInfo.activityInfo.name
																		.toLowerCase()
																		.contains(
																				"com.google.android.apps.plus")) {
															intent.putExtra(
																	Intent.EXTRA_SUBJECT,
																	"Share App");
															intent.putExtra(
																	Intent.EXTRA_TEXT,
																	"Hello there! This is a testing msg");
															intent.setPackage(resolveInfo.activityInfo.packageName);
															intentList
																	.add(intent);
														}
													}
													final Intent openInChooser = Intent
															.createChooser(
																	intentList
																			.remove(0),
																	"Select app to share");
													openInChooser
															.putExtra(
																	Intent.EXTRA_INITIAL_INTENTS,
																	intentList
																			.toArray(new Parcelable[0]));
													startActivity(openInChooser);
												}
											} catch (Exception e) {
												e.printStackTrace();
												System.out
														.println("google plus error");
												Toast.makeText(
														context11,
														"Error to share message in Google Plus.",
														Toast.LENGTH_LONG)
														.show();
												return;
											}

											viewDialog333.dismiss();
										} else {
											System.out
													.println("Google plus not installed");
											Toast.makeText(context11,
													"Google Plus Not Installed.",
													Toast.LENGTH_LONG).show();
										}
									}

									private boolean isGooglePlusInstalled() {
										try {
											getPackageManager()
													.getApplicationInfo(
															"com.google.android.apps.plus",
															0);
											return true;
										} catch (PackageManager.NameNotFoundException e) {
											return false;
										}
									}
								});
					}

				});

				btnExit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								BaseActivity.this);
						builder.setTitle("EmployeeTracker Logout");
						builder.setMessage("Are You Sure to Exit?")
								.setCancelable(false)
								.setPositiveButton("YES",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int id) {

												overridePendingTransition(
														R.anim.slide_in_right,
														R.anim.slide_out_left);
												BaseActivity.this.finish();

											}
										})
								.setNegativeButton("NO",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int id) {
												dialog.cancel();

											}
										});
						AlertDialog alert = builder.create();
						alert.show();
						pwindo.dismiss();
					}
				});

			}

			private Rect locateView(View v) {
				int[] loc_int = new int[2];
				if (v == null)
					return null;
				try {
					v.getLocationOnScreen(loc_int);
				} catch (NullPointerException npe) {
					return null;
				}
				Rect location = new Rect();
				location.left = loc_int[0];
				location.top = loc_int[1];
				location.right = location.left + v.getWidth();
				location.bottom = location.top + v.getHeight();
				return location;
			}
		});

		arrayMenu = new ArrayList<SlideMenuModel>();
		slideMenu = new SlideMenuModel("Home", R.drawable.ic_home, true);
		arrayMenu.add(slideMenu);
		slideMenu = new SlideMenuModel("UnAssigned Task",
				R.drawable.ic_unassignedtask, true);
		arrayMenu.add(slideMenu);
		slideMenu = new SlideMenuModel("Assigned Task", R.drawable.ic_assigned,
				true);
		arrayMenu.add(slideMenu);
		slideMenu = new SlideMenuModel("Daily Touched Task",
				R.drawable.ic_dailytask, true);
		arrayMenu.add(slideMenu);
		slideMenu = new SlideMenuModel("Daily Map", R.drawable.ic_dailymap, true);
		arrayMenu.add(slideMenu);
		slideMenu = new SlideMenuModel("Settings", R.drawable.ic_settings,
				true);
		arrayMenu.add(slideMenu);
		slideMenu = new SlideMenuModel("Reports", R.drawable.ic_report, true);
		arrayMenu.add(slideMenu);
		slideMenu = new SlideMenuModel("My Profile", R.drawable.ic_profile, true);
		arrayMenu.add(slideMenu);

		SharedPreferences settings11 = getSharedPreferences(
				"com.mellatix.gps.employee.tracking.prefs", MODE_PRIVATE);
		currentlyTracking = settings11.getBoolean("currentlyTracking", false);

		if (currentlyTracking) {
			slideMenu = new SlideMenuModel("STOP Tracking", R.drawable.on, true);
			arrayMenu.add(slideMenu);
		} else {
			slideMenu = new SlideMenuModel("START Tracking", R.drawable.off,
					true);
			arrayMenu.add(slideMenu);
		}

		// set adapter on listview
		final SliderMenuAdapter adapter = new SliderMenuAdapter(this, arrayMenu);
		arrayMenu = new ArrayList<SlideMenuModel>();
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// item click event of listview
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					navigateScreen(MainActivity.class, null);
					break;
				case 1:
					if (isInternetAvail(BaseActivity.this)) {
						navigateScreen(UnAssignActivity.class, null);
					} else {
						popup.showMessageDialog(
								BaseActivity.this,
								null,
								BaseActivity.this.getResources().getString(
										R.string.strInternerConError));
					}

					break;
				case 2:
					if (isInternetAvail(BaseActivity.this)) {
						navigateScreen(AssignActivity.class, null);
					} else {
						popup.showMessageDialog(
								BaseActivity.this,
								null,
								BaseActivity.this.getResources().getString(
										R.string.strInternerConError));
					}
					break;
				case 3:
					if (isInternetAvail(BaseActivity.this)) {
						navigateScreen(DailyTaskActivity.class, null);
					} else {
						popup.showMessageDialog(
								BaseActivity.this,
								null,
								BaseActivity.this.getResources().getString(
										R.string.strInternerConError));
					}

					break;
				case 4:
					if (isInternetAvail(BaseActivity.this)) {
						navigateScreen(DailyMapActivity.class, null);
					} else {
						popup.showMessageDialog(
								BaseActivity.this,
								null,
								BaseActivity.this.getResources().getString(
										R.string.strInternerConError));
					}

					break;
				case 5:
					if (isInternetAvail(BaseActivity.this)) {
						navigateScreen(SettingsActivity.class, null);
					} else {

						navigateScreen(SettingsActivity.class, null);
						Toast.makeText(getApplication(),
								"No Internet Connection Found",
								Toast.LENGTH_LONG).show();
					}

					break;
				case 6:
					if (isInternetAvail(BaseActivity.this)) {
						navigateScreen(ReportActivity.class, null);
					} else {
						popup.showMessageDialog(
								BaseActivity.this,
								null,
								BaseActivity.this.getResources().getString(
										R.string.strInternerConError));
					}

					break;
				case 7:
					if (isInternetAvail(BaseActivity.this)) {
						navigateScreen(ProfileActivity.class, null);
					} else {
						popup.showMessageDialog(
								BaseActivity.this,
								null,
								BaseActivity.this.getResources().getString(
										R.string.strInternerConError));
					}

					break;
				case 8:
					trackingStatus();
					break;
				default:
					break;
				}
			}

			public boolean isInternetAvail(Context ctx) {
				ConnectivityManager conMgr = (ConnectivityManager) ctx
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mWifi = conMgr
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mMobile = conMgr
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				if (mWifi != null && mWifi.isConnected()) {
					return true;
				}
				if (mMobile == null || !mMobile.isConnected()) {
					return false;

				} else if (mMobile.isConnected()) {

					return true;
				}

				return false;
			}

			private void trackingStatus() {
				SharedPreferences sp = BaseActivity.this
						.getSharedPreferences(
								"com.mellatix.gps.employee.tracking.prefs",
								MODE_PRIVATE);

				currentlyTracking = sp.getBoolean("currentlyTracking", false);
				if (currentlyTracking) {
					// stopping tracking asks for a reason first
					final AlertDialog.Builder alertreason = new AlertDialog.Builder(
							BaseActivity.this);

					alertreason.setTitle("Reason");
					LayoutInflater inflater = (LayoutInflater) BaseActivity.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View viewreason = inflater.inflate(R.layout.option,
							null);
					alertreason.setView(viewreason);
					final Spinner spinnercategory = (Spinner) viewreason
							.findViewById(R.id.viewSpin);

					alertreason.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									final String sel_res = spinnercategory
											.getSelectedItem().toString()
											.trim();

									String add_reason_url = ("https://api.workforce-backend.example/emp/EmployeeMasterController?option=addGPSReason&imei=<imei>&Reason=<reason>");
									add_reason_url = add_reason_url
											.replace("<imei>", em);
									add_reason_url = add_reason_url
											.replace("<reason>", URLEncoder.encode(sel_res));
									try {

										String response = CustomHttpClient
												.executeHttpGet(add_reason_url);
										System.out
												.println("send reason response=="
														+ response);
										if (response
												.contains("Reason Inserted Successfully")) {
											AlertDialog.Builder alertsendsuccess = new AlertDialog.Builder(
													BaseActivity.this);
											alertsendsuccess
													.setTitle("Send success");
											alertsendsuccess
													.setMessage(response);
											alertsendsuccess
													.setCancelable(false);
											alertsendsuccess
													.setPositiveButton(
															"OK",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int id) {
																	dialog.dismiss();
																	SharedPreferences sp1 = BaseActivity.this
																			.getSharedPreferences(
																					"com.mellatix.gps.employee.tracking.prefs",
																					MODE_PRIVATE);

																	currentlyTracking = sp1
																			.getBoolean(
																					"currentlyTracking",
																					false);
																	Editor editflag = null;
																	if (currentlyTracking) {
																		editflag = sp1
																				.edit();
																		editflag.putBoolean(
																				"currentlyTracking",
																				false);
																		editflag.commit();
																		adapter.notifyDataSetChanged();
																	} else {
																		editflag = sp1
																				.edit();
																		editflag.putBoolean(
																				"currentlyTracking",
																				true);
																		editflag.commit();
																		adapter.notifyDataSetChanged();
																		currentlyTracking = true;
																		if (currentlyTracking) {
																			GpsTrackerActivity
																					.cancelAlarmManager(context11);
																			GpsTrackerActivity
																					.startAlarmManager(context11);
																		}

																	}
																	navigateScreen(
																			MainActivity.class,
																			null);

																}
															});

											alertsendsuccess.show();
										} else {
											Toast.makeText(getApplication(),
													"Response :- "
															+ response,
													Toast.LENGTH_LONG)
													.show();
										}

									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(
												getApplication(),
												"Response :- "
														+ e.getMessage(),
												Toast.LENGTH_LONG).show();
									}

								}
							});
					alertreason.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

								}
							});

					alertreason.show();

					resnlist.clear();

					for (int g = 0; g < BaseActivity.gpsReasonList.size(); g++) {
						ModelClassGPSReason resnobg = gpsReasonList.get(g);
						String reason = resnobg.getReason().trim();
						resnlist.add(reason);
					}
					if (BaseActivity.gpsReasonList.size() <= 0) {
						resnlist.add("None");
					}

					adapter_reason = new ArrayAdapter<String>(
							BaseActivity.this,
							android.R.layout.simple_spinner_dropdown_item,
							resnlist);
					adapter_reason.notifyDataSetChanged();
					spinnercategory.setAdapter(adapter_reason);

				} else {
					SharedPreferences sp1 = BaseActivity.this
							.getSharedPreferences(
									"com.mellatix.gps.employee.tracking.prefs",
									MODE_PRIVATE);

					currentlyTracking = sp1.getBoolean("currentlyTracking",
							false);
					Editor editflag1 = sp1.edit();
					editflag1.putLong("lastdistanceMtr", 0);
					editflag1.putString("lastspeed", "0.00");
					editflag1.commit();
					Editor editflag = null;
					if (currentlyTracking) {
						editflag = sp1.edit();
						editflag.putBoolean("currentlyTracking", false);
						editflag.commit();
						adapter.notifyDataSetChanged();
					} else {
						editflag = sp1.edit();
						editflag.putBoolean("currentlyTracking", true);
						editflag.commit();
						adapter.notifyDataSetChanged();
						currentlyTracking = true;
						if (currentlyTracking) {
							GpsTrackerActivity.cancelAlarmManager(context11);
							GpsTrackerActivity.startAlarmManager(context11);
						}

					}
					navigateScreen(MainActivity.class, null);

				}
			}

			private void startClass(Class s, int pos) {
				Intent in = new Intent(BaseActivity.this, s);
				in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(in);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				finish();
			}
		});

		if (currentlyTracking) {
			GpsTrackerActivity.cancelAlarmManager(context11);
			GpsTrackerActivity.startAlarmManager(context11);
		}
	}

	private void sendMessageMain() {
		BTN_browseimage = (Button) findViewById(R.id.BTN_browsepost22);

		BTN_browseimage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				final Dialog viewDialog112 = new Dialog(BaseActivity.this);
				viewDialog112.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View view1 = layoutInflater.inflate(R.layout.ac_image_grid,
						null);
				viewDialog112.setContentView(view1);
				viewDialog112.getWindow().setLayout(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT);
				viewDialog112.show();

				final Context context = getApplicationContext();
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
						context)
						.threadPoolSize(3)
						.threadPriority(Thread.NORM_PRIORITY - 2)
						.memoryCacheSize(1500000)
						.denyCacheImageMultipleSizesInMemory()
						.discCacheFileNameGenerator(new Md5FileNameGenerator())
						.build();
				ImageLoader.getInstance().init(config);
				imageLoader = ImageLoader.getInstance();

				String[] projection = { MediaStore.Images.Media.DATA,
						MediaStore.Images.Media._ID, };
				Cursor cursor = managedQuery(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection, null, null,
						MediaStore.Images.Media.DATE_TAKEN + " DESC");

				imageUrls = new ArrayList<String>();
 
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					int dataColumnIndex = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);

					imageUrls.add(cursor.getString(dataColumnIndex));
				}

				options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.stub_image)
						.showImageForEmptyUri(R.drawable.image_for_empty_url)
						.cacheInMemory().cacheOnDisc().build();

				imageAdapter = new ImageAdapter(BaseActivity.this, imageUrls);

				GridView gridView = (GridView) view1
						.findViewById(R.id.gridview);
				gridView.setAdapter(imageAdapter);
				imageAdapter.notifyDataSetChanged();

				final Button btnSelectPhoto = (Button) view1
						.findViewById(R.id.btnselectphoto);
				btnSelectPhoto.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						selectedItems.clear();
						selectedItems = imageAdapter.getCheckedItems();

						Toast.makeText(BaseActivity.this,
								"Total photos selected: "
										+ selectedItems.size(),
								Toast.LENGTH_SHORT).show();

						System.out.println("Selected Items: "
								+ selectedItems.toString());

						Resources r = getResources();
						int px = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 60, r
										.getDisplayMetrics());
						int px5 = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 2, r
										.getDisplayMetrics());

						for (int po = 0; po < selectedItems.size(); po++) {

							String imagePathNm = selectedItems.get(po)
									.toString().trim();

							selectedImagePathList.add(imagePathNm);

							final ImageView imgView = new ImageView(
									BaseActivity.this);
							android.widget.LinearLayout.LayoutParams para = new android.widget.LinearLayout.LayoutParams(
									px, px);
							para.setMargins(px5, px5, px5, px5);
							imgView.setLayoutParams(para);
							imgView.setScaleType(ScaleType.FIT_XY);
							linlayimagespost22.addView(imgView);

							imageLoader.displayImage("file://" + imagePathNm,
									imgView, options,
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											super.onLoadingComplete(imageUri,
													view, loadedImage);
											Animation anim = AnimationUtils
													.loadAnimation(
															BaseActivity.this,
															R.anim.fade_in);
											imgView.setAnimation(anim);
											anim.start();
										}
									});
						}

						viewDialog112.dismiss();
					}
				});
			}
		});

		Button BTN_uploadpost22 = (Button) findViewById(R.id.BTN_uploadpost22);
		edtpostmsg = (EditText) findViewById(R.id.edtpostmsg22);
		BTN_uploadpost22.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (selectedImagePathList.size() > 0) {

					sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(BaseActivity.this);
					mobNo = sharedPrefs.getString("mobile_number", "");

					for (int fil = 0; fil < selectedImagePathList.size(); fil++) {

						final int ii = fil;
						final String pathToOurFile = selectedImagePathList
								.get(fil);

						final ProgressDialog progressDialog = ProgressDialog
								.show(BaseActivity.this, (ii + 1)
										+ " - Uploading File!!!",
										"Please Wait...");

						Thread grpthread = new Thread() {
							@Override
							public void run() {
								System.out.println("ptfil--" + pathToOurFile);
								Message grpmessage = Message.obtain();
								grpmessage.what = 2;
								String result = "";
								try {
									HttpClient httpClient = new DefaultHttpClient();
									HttpPost httpPost = new HttpPost(
											"https://notify-gateway.example:8080/gcm/uploadImageApi/doUpload.do");
									MultipartEntityBuilder builder = MultipartEntityBuilder
											.create();
									builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
									builder.addPart("clientName",
											new StringBody("employeetracker"));
									builder.addPart("mobileNo",
											new StringBody(mobNo));

									File file = new File(pathToOurFile);

									String extension = "";

									String fileName = file.getName();
									int i = fileName.lastIndexOf('.');
									if (i > 0 && i < fileName.length() - 1) {
										extension = fileName.substring(i + 1)
												.toLowerCase();
									}

									System.out.println("ext--" + extension);

									builder.addPart("fileType", new StringBody(
											extension));

									builder.addBinaryBody("file", file);

									HttpEntity entity = builder.build();

									httpPost.setEntity(entity);
									HttpResponse response = httpClient
											.execute(httpPost);
									HttpEntity resEntity = response.getEntity();

									result = EntityUtils.toString(resEntity);

									grpmessage = Message.obtain();
									grpmessage.what = 2;
									Bundle bundle = new Bundle();
									bundle.putString("text", result);
									grpmessage.setData(bundle);
									grpmessageHandler2
											.sendMessage(grpmessage);
								} catch (ClientProtocolException e) {
									e.printStackTrace();
								} catch (UnsupportedEncodingException e) {

									e.printStackTrace();
								} catch (Exception e) {
									String er = (ii + 1)
											+ " - Error to upload file";

									grpmessage = Message.obtain();
									grpmessage.what = 2;
									Bundle bundle = new Bundle();
									bundle.putString("text", er);
									grpmessage.setData(bundle);
									grpmessageHandler2
											.sendMessage(grpmessage);

									System.out
											.println("----------------error file upload-------------------");
									e.printStackTrace();
								}
							}

							private Handler grpmessageHandler2 = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									if (msg.what == 2) {
										progressDialog.dismiss();
										String filres = msg.getData()
												.getString("text").trim();
										System.out.println("response---"
												+ filres);

										String str_imgnm = "";
										try {
											JSONObject jsonObject = new JSONObject(
													filres);
											str_imgnm = jsonObject
													.getString("imageName");

										} catch (JSONException e) {
											e.printStackTrace();
											str_imgnm = "";
										}

										if (str_imgnm.contains("#ERROR")
												|| str_imgnm
														.equalsIgnoreCase("")) {
											Toast toast = Toast.makeText(
													BaseActivity.this,
													"Error to upload file "
															+ (ii + 1),
													Toast.LENGTH_SHORT);
											toast.show();
										} else {

											String preval = edtpostmsg
													.getText().toString()
													+ "\n" + str_imgnm;

											edtpostmsg.setText(preval);

											Toast toast = Toast
													.makeText(
															BaseActivity.this,
															"Successfully upload file "
																	+ (ii + 1),
															Toast.LENGTH_SHORT);
											toast.show();

										}

									}
								}
							};

						};

						grpthread.start();

					}
					System.out
							.println("Selected Image Path: "
									+ selectedImagePathList
											.toString());

				} else {
					Toast.makeText(BaseActivity.this,
							"You don't have any Image to Upload.",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		BTN_sendpost22 = (Button) findViewById(R.id.BTN_sendpost22);
		edtposttitle22 = (EditText) findViewById(R.id.edtposttitle22);
		edtpostmsg22 = (EditText) findViewById(R.id.edtpostmsg22);

		final List<String> listcontno = new ArrayList<String>();
		BTN_sendpost22.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final String pstttl = edtposttitle22.getText().toString()
						.trim();
				final String pstmsg = edtpostmsg22.getText().toString().trim();

				if (pstttl.length() <= 0) {
					Toast.makeText(context11, "Your Title is empty.",
							Toast.LENGTH_LONG).show();
				} else if (pstmsg.length() <= 0) {
					Toast.makeText(context11, "Your Message is empty.",
							Toast.LENGTH_LONG).show();
				} else if (listcontno.size() <= 0) {
					Toast.makeText(context11,
							"You dont have select any Contacts to send Message.",
							Toast.LENGTH_LONG).show();
				} else {
					final String conlistmsg = listcontno
							.toString()
							.trim()
							.replace(" ", "")
							.replace("[", "")
							.replace("]", "");

					final ProgressDialog progressDialog = ProgressDialog.show(
							BaseActivity.this, "Sending Request!!!",
							"Please Wait...");

					Thread grpthread = new Thread() {
						String result = "";

						@Override
						public void run() {

							Message grpmessage = Message.obtain();
							grpmessage.what = 2;
							try {
								sharedPrefs = PreferenceManager
										.getDefaultSharedPreferences(BaseActivity.this);
								mobNo = sharedPrefs.getString("mobile_number",
										"");

								String sendpost = "https://notify-gateway.example:8080/gcm/PhonebookSendApi/send.do?clientName=<cli>&mobileno=<mob>&mobileList=<moblist>&title=<ttl>&message=<msg>";

								sendpost = sendpost.replaceAll("<cli>",
										"employeetracker");
								sendpost = sendpost.replaceAll("<mob>", mobNo);
								sendpost = sendpost.replaceAll("<moblist>",
										conlistmsg);
								sendpost = sendpost.replaceAll("<ttl>",
										URLEncoder.encode(pstttl));
								sendpost = sendpost.replaceAll("<msg>",
										URLEncoder.encode(pstmsg));

								System.out.println("send post url===" + sendpost);

								URL urlsend = new URL(sendpost);
								URLConnection conn = urlsend.openConnection();
								conn.setConnectTimeout(10000);
								conn.setReadTimeout(10000);
								BufferedReader in = new BufferedReader(
										new InputStreamReader(
												conn.getInputStream()));
								String line;
								while ((line = in.readLine()) != null) {
									JSONObject jObj = new JSONObject(line);
									result = jObj
											.getString("result");
									System.out.println("result===" + result);

								}

								Bundle bundle = new Bundle();
								bundle.putString("text", result);
								grpmessage.setData(bundle);

							} catch (MalformedURLException e) {
								e.printStackTrace();
								result = "";
								Bundle bundle = new Bundle();
								bundle.putString("text", result);
								grpmessage.setData(bundle);
								System.out.println("MalformedURLException");
							} catch (IOException e) {
								System.out.println("IOException");
								e.printStackTrace();
								result = "";
								Bundle bundle = new Bundle();
								bundle.putString("text", result);
								grpmessage.setData(bundle);
							} catch (JSONException e) {
								System.out.println("JSONException");
								result = "";
								Bundle bundle = new Bundle();
								bundle.putString("text", result);
								grpmessage.setData(bundle);
								e.printStackTrace();
							}
							grpmessageHandler2.sendMessage(grpmessage);

						}

						private Handler grpmessageHandler2 = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								if (msg.what == 2) {
									progressDialog.dismiss();

									if (result.equalsIgnoreCase("")) {
										AlertDialog.Builder builder11 = new AlertDialog.Builder(
												BaseActivity.this);
										builder11.setTitle("Sending Error");
										builder11.setIcon(R.drawable.chat);
										builder11.setCancelable(false);
										builder11
												.setMessage(
														"Message don't send successfully due to some reason. Please try again later.")
												.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();

															}
														});

										builder11.create().show();
									} else {
										AlertDialog.Builder builder11 = new AlertDialog.Builder(
												BaseActivity.this);
										builder11
												.setTitle("Message Send Successfully");
										builder11.setIcon(R.drawable.chat);
										builder11.setCancelable(false);
										builder11
												.setMessage(
														result)
												.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();

															}
														});

										builder11.create().show();
									}
								}
							}
						};

					};

					grpthread.start();

				}

			}
		});

		textselcont22 = (TextView) findViewById(R.id.textselcont22);
		BTN_pickcontacts22 = (Button) findViewById(R.id.BTN_pickcontacts22);
		BTN_pickcontacts22.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				listcontno.clear();
				textselcont22.setText("0");

				final ProgressDialog progressDialog = ProgressDialog.show(
						BaseActivity.this, "Sending Request!!!",
						"Please Wait...");

				Thread grpthread = new Thread() {
					String resultlist = "";

					List<String> phl = new ArrayList<String>();
					boolean wh = true;

					@Override
					public void run() {

						System.out.println("run phl.size()--" + phl.size());

						Cursor c = BaseActivity.this.getContentResolver().query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null, null, null, null);
						int i = 0;
						while (wh) {
							if (c.moveToNext()) {

								String number = c
										.getString(c
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								number = number.trim().replace(" ", "");
								if (number.length() >= 10) {
									number = new StringBuffer(number).reverse()
											.toString().trim().substring(0, 10)
											.trim();
									number = new StringBuffer(number).reverse()
											.toString().trim();
									phl.add(number);
									i = i + 1;
								}
							} else {
								System.out
										.println("else cursor close i--" + i);
								wh = false;
								c.close();

							}
						}

						HashSet<String> hs = new HashSet<String>(phl);
						phl.clear();
						phl.addAll(hs);

						System.out.println("after filter phl.size()--"
								+ phl.size());

						System.out.println("str2--" + phl);

						if (phl.size() <= 0) {
							phl.add("1234567890");
						}

						String filterliststr = phl
								.toString()
								.trim()
								.replace(" ", "")
								.replace("[", "")
								.replace("]", "");

						Message grpmessage = Message.obtain();
						grpmessage.what = 2;
						try {
							HttpClient httpClient = new DefaultHttpClient();

							HttpPost httpPost = new HttpPost(
									"https://notify-gateway.example:8080/gcm/filterApi/filter.do");
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
									1);
							nameValuePairs.add(new BasicNameValuePair(
									"clientName", "employeetracker"));
							nameValuePairs.add(new BasicNameValuePair(
									"mobileno", filterliststr));

							httpPost.setEntity(new UrlEncodedFormEntity(
									nameValuePairs));

							HttpResponse response = httpClient
									.execute(httpPost);
							BufferedReader in = new BufferedReader(
									new InputStreamReader(
											response.getEntity().getContent()));
							String line;
							while ((line = in.readLine()) != null) {
								JSONObject jObj = new JSONObject(line);
								resultlist = jObj.getString("list");
							}

							Bundle bundle = new Bundle();
							bundle.putString("text", resultlist);
							grpmessage.setData(bundle);

						} catch (MalformedURLException e) {
							e.printStackTrace();
							resultlist = "";
							Bundle bundle = new Bundle();
							bundle.putString("text", resultlist);
							grpmessage.setData(bundle);
							System.out.println("MalformedURLException");
						} catch (IOException e) {
							System.out.println("IOException");
							e.printStackTrace();
							resultlist = "";
							Bundle bundle = new Bundle();
							bundle.putString("text", resultlist);
							grpmessage.setData(bundle);
						} catch (JSONException e) {
							System.out.println("JSONException");
							resultlist = "";
							Bundle bundle = new Bundle();
							bundle.putString("text", resultlist);
							grpmessage.setData(bundle);
							e.printStackTrace();
						}

						grpmessageHandler2.sendMessage(grpmessage);

					}

					private String fetchpickcontact(ListView ListView01pickcont,
							EditText EditText01pickcont,
							CheckBox checkBoxallpickcont, List<String> filrlist) {
						list.clear();
						checkBoxallpickcont.setChecked(false);
						Cursor phones = getContentResolver().query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null, null, null, null);
						while (phones.moveToNext()) {
							final String name = phones
									.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
							String phoneNumber = phones
									.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

							String phoneNumbercheck = phoneNumber.replace(" ",
									"");
							for (int jk = 0; jk < filrlist.size(); jk++) {
								String numfil = filrlist.get(jk);

								if (phoneNumbercheck.contains(numfil)) {

									ContactBean contactBean = new ContactBean();

									contactBean.setName(name);
									contactBean.setPhoneNo(phoneNumber);
									contactBean.setCheck(false);

									list.add(contactBean);
								}
							}

							checkBoxallpickcont
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											boolean ischeck = ((CheckBox) v)
													.isChecked();
											if (ischeck) {
												for (int posz = 0; posz < list
														.size(); posz++) {
													list.get(posz)
															.setCheck(
																	true);
												}
											} else {
												for (int posz = 0; posz < list
														.size(); posz++) {
													list.get(posz)
															.setCheck(
																	false);
												}
											}
											adapter123
													.notifyDataSetChanged();
										}
									});

						}
						phones.close();
						Map<String, ContactBean> hashMap = new LinkedHashMap<String, ContactBean>();
						for (ContactBean mp : list) {
							hashMap.put(mp.getPhoneNo(), mp);
						}
						list.clear();
						list.addAll(hashMap.values());
						adapter123 = new AdapterBase(BaseActivity.this,
								list, list);

						ListView01pickcont.setAdapter(adapter123);
						ListView01pickcont
								.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
						ListView01pickcont.setTextFilterEnabled(true);

						adapter123.notifyDataSetChanged();

						EditText01pickcont
								.addTextChangedListener(new TextWatcher() {
									@Override
									public void onTextChanged(CharSequence s,
											int start, int before, int count) {
										adapter123.getFilter().filter(
												s.toString());
									}

									@Override
									public void beforeTextChanged(
											CharSequence s, int start,
											int count, int after) {

									}

									@Override
									public void afterTextChanged(Editable s) {

									}
								});

						if (list != null && list.size() != 0) {
							Collections.sort(list,
									new Comparator<ContactBean>() {
										@Override
										public int compare(ContactBean s1,
												ContactBean s2) {
											return s1.getName().compareTo(
													s2.getName());
										}
									});
						}

						return cnumber;
					}

					private Handler grpmessageHandler2 = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							if (msg.what == 2) {
								progressDialog.dismiss();

								if (resultlist.equalsIgnoreCase("")) {
									AlertDialog.Builder builder11 = new AlertDialog.Builder(
											BaseActivity.this);
									builder11.setTitle("Filter Error");
									builder11.setIcon(R.drawable.pickcont);
									builder11.setCancelable(false);
									builder11
											.setMessage(
													"Filter not done successfully due to some error. Please try again later.")
											.setPositiveButton(
													"OK",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();

														}
													});

									builder11.create().show();
								} else {

									String filterliststr = resultlist
											.replace(" ", "").replace("[", "")
											.replace("]", "").replace("\"", "");

									System.out.println("filterliststr==="
											+ filterliststr);

									List<String> filrlist = new ArrayList<String>();

									StringTokenizer tokens = new StringTokenizer(
											filterliststr, ",");
									while (tokens.hasMoreTokens()) {
										String str = tokens.nextToken();
										filrlist.add(str);
									}

									if (filrlist.size() > 0) {

										final Dialog viewDialog112 = new Dialog(
												BaseActivity.this);
										viewDialog112.getWindow().setFlags(
												WindowManager.LayoutParams.FLAG_DIM_BEHIND,
												WindowManager.LayoutParams.FLAG_DIM_BEHIND);
										viewDialog112
												.requestWindowFeature(Window.FEATURE_NO_TITLE);
										LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
										View view1 = layoutInflater.inflate(
												R.layout.pickcontacts, null);
										viewDialog112.setContentView(view1);
										viewDialog112
												.getWindow()
												.setLayout(
														WindowManager.LayoutParams.MATCH_PARENT,
														WindowManager.LayoutParams.MATCH_PARENT);
										viewDialog112.show();

										ListView ListView01pickcont = (ListView) view1
												.findViewById(R.id.lvpickcont);
										EditText EditText01pickcont = (EditText) view1
												.findViewById(R.id.edtpickcontsearch);
										CheckBox checkBoxallpickcont = (CheckBox) view1
												.findViewById(R.id.checkBoxallpickcont);
										Button BTN_OKpickcont = (Button) view1
												.findViewById(R.id.BTN_OKpickcont);
										fetchpickcontact(ListView01pickcont,
												EditText01pickcont,
												checkBoxallpickcont, filrlist);

										BTN_OKpickcont
												.setOnClickListener(new OnClickListener() {

													@Override
													public void onClick(
															View v) {
														listcontno.clear();
														for (int posz = 0; posz < list
																.size(); posz++) {
															boolean ischeck = list
																	.get(posz)
																	.isCheck();
															if (ischeck == true) {
																String getphcont = list
																		.get(posz)
																		.getPhoneNo()
																		.trim()
																		.replace(
																				" ",
																				"");
																if (getphcont
																		.length() >= 10) {
																	getphcont = new StringBuffer(
																			getphcont)
																			.reverse()
																			.toString()
																			.trim()
																			.substring(
																					0,
																					10)
																			.trim();
																	getphcont = new StringBuffer(
																			getphcont)
																			.reverse()
																			.toString()
																			.trim();
																	listcontno
																			.add(getphcont);
																}
															}
														}

														if (listcontno.size() <= 0) {
															Toast.makeText(
																	context11,
																	"You dont have select any Contacts.",
																	Toast.LENGTH_LONG)
																	.show();
														}
														textselcont22
																.setText(""
																		+ listcontno
																				.size());

														viewDialog112.dismiss();
													}
												});

									} else {

										AlertDialog.Builder builder11 = new AlertDialog.Builder(
												BaseActivity.this);
										builder11.setTitle("Contacts Not Found");
										builder11.setIcon(R.drawable.pickcont);
										builder11.setCancelable(false);
										builder11
												.setMessage(
														"You dont have any Registered Contacts with System.")
												.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();

															}
														});

										builder11.create().show();
									}
								}
							}
						}
					};

				};

				grpthread.start();

			}
		});

		BTN_clearpost22 = (Button) findViewById(R.id.BTN_clearpost22);
		linlayimagespost22 = (LinearLayout) findViewById(R.id.linlayimagespost22);
		BTN_clearpost22.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listcontno.clear();
				textselcont22.setText("0");

				selectedImagePathList.clear();
				linlayimagespost22.removeAllViews();
				edtposttitle22.setText("");
				edtpostmsg22.setText("");
			}
		});

		BTN_cancelpost22 = (Button) findViewById(R.id.BTN_cancelpost22);
		BTN_cancelpost22.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				navigateScreen(MainActivity.class, null);
			}
		});
	}

	private String fetchContact() {
		list.clear();
		checkBoxall.setChecked(false);
		Cursor phones = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
				null, null);
		while (phones.moveToNext()) {
			final String name = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			final String phoneNumber = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			ContactBean contactBean = new ContactBean();

			contactBean.setName(name);
			contactBean.setPhoneNo(phoneNumber);
			contactBean.setCheck(false);

			list.add(contactBean);

			checkBoxall.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean ischeck = ((CheckBox) v).isChecked();
					if (ischeck) {
						for (int posz = 0; posz < list.size(); posz++) {
							list.get(posz).setCheck(true);
						}
					} else {
						for (int posz = 0; posz < list.size(); posz++) {
							list.get(posz).setCheck(false);
						}
					}
					adapter123.notifyDataSetChanged();
				}
			});

		}
		phones.close();
		Map<String, ContactBean> hashMap = new LinkedHashMap<String, ContactBean>();
		for (ContactBean mp : list) {
			hashMap.put(mp.getPhoneNo(), mp);
		}
		list.clear();
		list.addAll(hashMap.values());
		adapter123 = new AdapterBase(this, list, list);

		listViewcontact.setAdapter(adapter123);
		listViewcontact.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listViewcontact.setTextFilterEnabled(true);

		adapter123.notifyDataSetChanged();

		inputSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				adapter123.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		if (list != null && list.size() != 0) {
			Collections.sort(list, new Comparator<ContactBean>() {
				@Override
				public int compare(ContactBean s1, ContactBean s2) {
					return s1.getName().compareTo(s2.getName());
				}
			});
		}

		return cnumber;
	}

	private void initialization() {
		btnMenuLine = (Button) findViewById(R.id.btnMenuLine);
		btnMain = (Button) findViewById(R.id.btnMain);
		btnOptionMenu = (Button) findViewById(R.id.btnOptionMenu);
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		listview = (ListView) findViewById(R.id.listMenuItems);
		LinearLayout msgLayout = (LinearLayout) findViewById(R.id.linlaymsg);

		linearContentLayout = (LinearLayout) findViewById(R.id.linearContentLayout);
		linearContentLayout1 = (RelativeLayout) findViewById(R.id.linearContentLayout1);

		linlaybackgroundimg = (LinearLayout) findViewById(R.id.linlaybackgroundimg);

		linlaysendpost = (LinearLayout) findViewById(R.id.linlaysendpost22);
		linlayinvite = (LinearLayout) findViewById(R.id.linlayinvite);

		btnShareApp = (Button) findViewById(R.id.btnShareApp);
		btnInvite = (Button) findViewById(R.id.btnInvite);
		btnExit = (Button) findViewById(R.id.btnExit);

		checkBoxall = (CheckBox) findViewById(R.id.checkBoxall);
		listViewcontact = (ListView) findViewById(R.id.ListView01);
		inputSearch = (EditText) findViewById(R.id.EditText01);
		EditTextph = (EditText) findViewById(R.id.EditTextph);

		Button BTN_OKIN = (Button) findViewById(R.id.BTN_OKIN);

		linearContentLayout.setVisibility(View.VISIBLE);
		linlaysendpost.setVisibility(View.GONE);
		linlayinvite.setVisibility(View.GONE);

		BTN_OKIN.setOnClickListener(new OnClickListener() {

			private String editboxcontact = "";
			private List<String> listcontno = new ArrayList<String>();

			@Override
			public void onClick(View v) {
				listcontno.clear();
				editboxcontact = EditTextph.getText().toString().trim();
				editboxcontact = editboxcontact.replace(" ", "");
				// keep only the last 10 digits of each number
				if (editboxcontact.length() > 9) {
					if (editboxcontact.contains(",")) {
						StringTokenizer tokens = new StringTokenizer(
								editboxcontact, ",");
						while (tokens.hasMoreTokens()) {
							String str = tokens.nextToken().trim();
							if (str.length() >= 10) {
								str = new StringBuffer(str).reverse()
										.toString().trim().substring(0, 10)
										.trim();
								str = new StringBuffer(str).reverse()
										.toString().trim();
								listcontno.add(str);
							}
						}
					} else {
						if (editboxcontact.length() >= 10) {
							editboxcontact = new StringBuffer(editboxcontact)
									.reverse().toString().trim()
									.substring(0, 10).trim();
							editboxcontact = new StringBuffer(editboxcontact)
									.reverse().toString().trim();
							listcontno.add(editboxcontact);
						}
					}
				}

				for (int posz = 0; posz < list.size(); posz++) {
					boolean ischeck = list.get(posz).isCheck();
					if (ischeck == true) {
						String getphcont = list.get(posz).getPhoneNo().trim()
								.replace(" ", "");
						if (getphcont.length() >= 10) {
							getphcont = new StringBuffer(getphcont).reverse()
									.toString().trim().substring(0, 10).trim();
							getphcont = new StringBuffer(getphcont).reverse()
									.toString().trim();
							listcontno.add(getphcont);
						}
					}
				}

				if (listcontno.size() <= 0) {
					Toast.makeText(context11,
							"You dont have select any contact to Invite.",
							Toast.LENGTH_LONG).show();
				} else {
					String str = "";

					try {
						URL urlsend = new URL(
								"https://notify-gateway.example:8080/gcm/ApkUrlAction/getApkUrl.do?clientName=employeetracker");
						URLConnection conn = urlsend.openConnection();
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(10000);
						BufferedReader in = new BufferedReader(
								new InputStreamReader(conn.getInputStream()));
						String line;
						while ((line = in.readLine()) != null) {
							JSONObject jObj = new JSONObject(line);
							str = jObj.getString("url");
						}
					} catch (Exception e) {
						e.printStackTrace();
						str = "";
					}

					if (str.equalsIgnoreCase("")) {
						Toast.makeText(context11, "Server Connection Error.",
								Toast.LENGTH_LONG).show();
					} else {
						String downurl = str;
						final String message = "Checkout Android App (GPS Employee Tracking).\n"
								+ downurl
								+ "\nFrom: "
								+ userName
								+ " ("
								+ mobNo + ")"; 

						System.out.println("contact num = " + listcontno);

						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								BaseActivity.this);
						alertDialog.setTitle("Invite To Download App");
						alertDialog.setIcon(R.drawable.invite);
						alertDialog
								.setMessage(
										"Selected Contacts = "
												+ listcontno.size()
												+ "\n\n" + message)
								.setPositiveButton(
										"Invite via Web-SMS\n(India)",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

												dialog.dismiss();

												// A copy, so a new selection made meanwhile does not change this round.
												final List<String> smslist = new ArrayList<String>(listcontno);
												new Thread(new Runnable() {
													public void run() {
														List<String> failsmslist = new ArrayList<String>();
														failsmslist.clear();

														for (int typin = 0; typin < smslist
																.size(); typin++) {

															String phnno = smslist
																	.get(typin).trim();

															System.out.println(typin
																	+ " ph = " + phnno);

															String msg = "Checkout Android App (GPS Employee Tracking).\n"
																	+ downurl
																	+ "\nFrom: "
																	+ userName
																	+ " ("
																	+ mobNo + ")";

															System.out.println("msg="
																	+ msg);

															String respst = "";
															String respph = "";

															String sendurl = "https://notify-gateway.example:8080/gcm/SendHttpMsgAction/SendHttpMsg.do?message=<msg>&clientName=<cli>&phNo=<ph>";

															sendurl = sendurl
																	.replaceAll("<msg>",
																			URLEncoder
																					.encode(msg));
															sendurl = sendurl
																	.replaceAll("<cli>",
																			"employeetracker");
															sendurl = sendurl
																	.replaceAll("<ph>",
																			phnno);

															try {

																URL urlsend = new URL(
																		sendurl);
																URLConnection conn = urlsend
																		.openConnection();
																conn.setConnectTimeout(10000);
																conn.setReadTimeout(10000);
																BufferedReader in = new BufferedReader(
																		new InputStreamReader(
																				conn.getInputStream()));
																String line;
																while ((line = in
																		.readLine()) != null) {
																	JSONObject jObj = new JSONObject(
																			line);
																	respst = jObj
																			.getString("status");
																	respph = jObj
																			.getString("phNo");

																}
															} catch (Exception e) {
																e.printStackTrace();
																respst = "";
															}

															if (respst
																	.equalsIgnoreCase("")) {
																failsmslist.add(phnno);
															} else if (respst
																	.equalsIgnoreCase("User Already Registar.")) {
																failsmslist
																		.add(respph);
															} else if (respst
																	.equalsIgnoreCase("Message not Send.")) {
																failsmslist
																		.add(respph);
															}

															System.out.println("resp="
																	+ respst);
														}

														int success = smslist
																.size()
																- failsmslist.size();

														runOnUiThread(new Runnable() {
															public void run() {
																AlertDialog.Builder alertDialog = new AlertDialog.Builder(
																		BaseActivity.this);
																alertDialog
																		.setTitle("Invite To Download App");
																alertDialog.setIcon(R.drawable.invite);
																alertDialog
																		.setMessage(
																				"Total Success Invitation = "
																						+ success
																						+ "/"
																						+ smslist
																								.size()
																						+ "\n\nTotal Failed Invitation = "
																						+ failsmslist
																								.size()
																						+ "\n"
																						+ failsmslist)
																		.setPositiveButton(
																				"OK",
																				new DialogInterface.OnClickListener() {
																					public void onClick(
																							DialogInterface dialog,
																							int which) {
																						dialog.dismiss();
																					}
																				});
																alertDialog.create().show();
															}
														});
													}
												}).start();

											}
										})
								.setNegativeButton(
										"Invite via SIM-SMS",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();

												AlertDialog.Builder alertDialog = new AlertDialog.Builder(
														BaseActivity.this);
												alertDialog
														.setTitle("Invite via SIM-SMS");
												alertDialog.setIcon(R.drawable.invite);
												alertDialog
														.setMessage(
																"Are you sure want to Invite via SIM-SMS?\nIt is chargeable as per your telecome SMS rate.")
														.setPositiveButton(
																"Send SMS",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		System.out
																				.println("===============send sms====================");
																		String msg = "Checkout Android App (GPS Employee Tracking).\n"
																				+ downurl
																				+ "\nFrom: "
																				+ userName
																				+ " ("
																				+ mobNo + ")";
																		String numbers = listcontno
																				.toString()
																				.replace(
																						"[",
																						"")
																				.replace(
																						"]",
																						"")
																				.replace(
																						",",
																						";")
																				.trim();
																		System.out
																				.println("numbers===="
																						+ numbers);
																		dialog.dismiss();

																		Intent sendIntent = new Intent(
																				Intent.ACTION_VIEW);
																		sendIntent
																				.putExtra(
																						"address",
																						numbers);
																		sendIntent
																				.putExtra(
																						"sms_body",
																						msg);
																		sendIntent
																				.setType("vnd.android-dir/mms-sms");
																		startActivity(sendIntent);

																	}
																})
														.setNegativeButton(
																"Cancel",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		dialog.dismiss();
																	}
																});
												alertDialog.create().show();
											}
										})
								.setNeutralButton(
										"Share",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												System.out
														.println("===============share text====================");
												String msg = "Checkout Android App (GPS Employee Tracking).\n"
														+ downurl
														+ "\nFrom: "
														+ userName
														+ " ("
														+ mobNo + ")";

												dialog.dismiss();
												Intent share = new Intent();
												share.setAction(Intent.ACTION_SEND);
												share.putExtra(
														Intent.EXTRA_TEXT, msg);
												share.setType("text/plain");
												startActivity(share);
											}
										});
						AlertDialog alert = alertDialog.create();

						alert.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								AlertDialog pDialog = (AlertDialog) dialog;
								Button yesButton = pDialog
										.getButton(DialogInterface.BUTTON_POSITIVE);
								yesButton.setLines(3);
								Button noButton = pDialog
										.getButton(DialogInterface.BUTTON_NEGATIVE);
								noButton.setLines(3);
								Button btShare = pDialog
										.getButton(DialogInterface.BUTTON_NEUTRAL);
								btShare.setLines(3);
							}
						});

						alert.show();

					}
				}

			}
		});
	}

	private void displayMessage(int pos) {
		Toast.makeText(getBaseContext(), arrayMenu.get(pos).menuTitle,
				Toast.LENGTH_LONG).show();
	}

	private void navigateScreen(Class cls, String type) {
		BaseActivity.this.finish();
		Intent intent = new Intent(BaseActivity.this, cls);
		if (null != type) {

			intent.putExtra("from", type);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onBackPressed() {
		if (linlaysendpost.getVisibility() == View.VISIBLE
				|| linlayinvite.getVisibility() == View.VISIBLE) {

			linearContentLayout.setVisibility(View.VISIBLE);
			linlaysendpost.setVisibility(View.GONE);
			linlayinvite.setVisibility(View.GONE);

		} else {

			System.out.println("back..........");
			if (Config.Activity_flag.equalsIgnoreCase("0")) {
				((Activity) MainActivity.context1122).finish();
				BaseActivity.this.finish();
				BaseActivity.this.moveTaskToBack(true);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} else {
				((Activity) MainActivity.context1122).finish();
				BaseActivity.this.finish();
				Intent intent = new Intent(BaseActivity.this,
						MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		}
	}

	public class ImageAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater mInflater;
		SparseBooleanArray mSparseBooleanArray;
		ArrayList<String> mList;

		public ImageAdapter(Context context, ArrayList<String> list) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mSparseBooleanArray = new SparseBooleanArray();
			mList = new ArrayList<String>();
			this.mList = list;

		}

		public ArrayList<String> getCheckedItems() {
			ArrayList<String> mTempArry = new ArrayList<String>();

			for (int i = 0; i < mList.size(); i++) {
				if (mSparseBooleanArray.get(i)) {
					mTempArry.add(mList.get(i));
				}
			}

			return mTempArry;
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup group) {
			if (view == null) {
				view = mInflater.inflate(R.layout.row_multiphoto_item, null);
			}

			CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.checkBox1);
			final ImageView imageView = (ImageView) view
					.findViewById(R.id.imageView1);

			imageLoader.displayImage("file://" + imageUrls.get(position),
					imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							Animation anim = AnimationUtils.loadAnimation(
									BaseActivity.this, R.anim.fade_in);
							imageView.setAnimation(anim);
							anim.start();
						}
					});

			mCheckBox.setTag(position);
			mCheckBox.setChecked(mSparseBooleanArray.get(position));
			mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

			return view;
		}

		CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mSparseBooleanArray.put((Integer) buttonView.getTag(),
						isChecked);
			}
		};
	}

	public class AdapterBase extends BaseAdapter {

		private List<ContactBean> listcont;
		private List<ContactBean> listcont2;

		private Activity activity;

		private LayoutInflater inflater = null;
		private Filter fRecords;

		public AdapterBase(Activity conthnl, List<ContactBean> listcont,
				List<ContactBean> listcont2) {
			activity = conthnl;
			this.listcont = listcont;
			this.listcont2 = listcont;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return listcont.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View vwParentRow = convertView;
			DataHolder dataholder;

			if (convertView == null) { 
				vwParentRow = inflater.inflate(R.layout.contactrow, null);
				dataholder = new DataHolder();

				dataholder.textcontname = (TextView) vwParentRow
						.findViewById(R.id.textcontname);
				dataholder.textcontph = (TextView) vwParentRow
						.findViewById(R.id.textcontph);
				dataholder.checkBoxcont = (CheckBox) vwParentRow
						.findViewById(R.id.checkBoxcont);

				vwParentRow.setTag(dataholder);

			} else {
				dataholder = (DataHolder) vwParentRow.getTag();
			}

			final ContactBean data = listcont.get(position);

			dataholder.textcontname.setText("" + data.getName());
			dataholder.textcontph.setText("" + data.getPhoneNo());
			dataholder.checkBoxcont.setOnCheckedChangeListener(null);
			dataholder.checkBoxcont.setChecked(data.isCheck());
			dataholder.checkBoxcont
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							data.setCheck(isChecked);
							System.out.println("pos=" + position + "--"
									+ data.getName());
						}
					});

			return vwParentRow;
		}

		public class DataHolder {
			TextView textcontname, textcontph;
			CheckBox checkBoxcont;
		}

		public Filter getFilter() {
			if (fRecords == null)
				fRecords = new RecordFilter();
			return fRecords;
		}

		class RecordFilter extends Filter {
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();
				System.out.println("filter text====" + constraint);
				if (constraint != null && constraint.length() != 0) {

					List<ContactBean> filterList = new ArrayList<ContactBean>();

					for (ContactBean ro : listcont2) {

						if (ro.getName()
								.toUpperCase()
								.contains(constraint.toString().toUpperCase())) {
							filterList.add(ro);
						}
					}

					results.values = filterList; 
					results.count = filterList.size();
				} else {
					System.out.println("---------No need for filter--------");
					results.values = listcont2;
					results.count = listcont2.size();
				}

				return results;
			}

			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				if (results.count == 0) {
					System.out.println("if results.count == 0");
					listcont = (List<ContactBean>) results.values;
					AdapterBase.this.notifyDataSetChanged();

				} else {
					System.out.println("else results.count == 0");
					listcont = (List<ContactBean>) results.values;
					AdapterBase.this.notifyDataSetChanged();
				}
			}

		}

	}

	class GPSReasonAsyncTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				HttpGet httpget = new HttpGet(params[0]);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpget);

				int respst = response.getStatusLine().getStatusCode();
				System.out.println("web status==" + respst);

				if (respst == HttpStatus.SC_OK) {
					String line = EntityUtils.toString(response.getEntity());
					System.out.println("Line===>" + line);
					JSONArray jarray = new JSONArray(line);
					String[] data = new String[jarray.length()];

					for (int i = 0; i < jarray.length(); i++) {
						JSONObject object = jarray.getJSONObject(i);

						ModelClassGPSReason model = new ModelClassGPSReason();

						model.setRid(object.getString("rid"));
						data[i] = object.getString("rid");

						model.setMid(object.getString("mid"));
						data[i] = object.getString("mid");

						model.setReason(object.getString("reason"));
						data[i] = object.getString("reason");

						BaseActivity.gpsReasonList.add(model);
					}
					return true;
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				Toast.makeText(getApplicationContext(),
						"Unable to fetch data from server", Toast.LENGTH_LONG)
						.show();
			}
		}

	}

	class ReasonInsertAsyncTask extends AsyncTask<String, Void, String> {
		String dataTitle = "";
		String dataSubTitle = "";

		@Override
		protected String doInBackground(String... params) {
			try {
				HttpGet httpget = new HttpGet(params[0]);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpget);

				int respst = response.getStatusLine().getStatusCode();
				System.out.println("web status==" + respst);

				if (respst == HttpStatus.SC_OK) {

					String line = EntityUtils.toString(response.getEntity());
					try {
						JSONArray jarray = new JSONArray(line);

						for (int i = 0; i < jarray.length(); i++) {
							JSONObject object = (JSONObject) jarray.get(i);
							dataTitle = object.getString("Status");
							dataSubTitle = object.getString("Message");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dataTitle = "";
						dataSubTitle = "";
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return dataTitle + dataSubTitle;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			System.out.println("response ====" + result);

			AlertDialog.Builder malertReason = new AlertDialog.Builder(
					BaseActivity.this);
			malertReason.setTitle(dataTitle);
			malertReason.setMessage(dataSubTitle);
			malertReason.setPositiveButton("Submit",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			malertReason.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			malertReason.show();
		}

	}
}
