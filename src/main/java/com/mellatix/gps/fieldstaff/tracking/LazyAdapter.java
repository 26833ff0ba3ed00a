/*
 * Shows a list of GcmMessage rows, each with its title, time, sender and message text, and draws
 * images embedded in a message as {img:name,data:base64} blocks inline. getView builds each row.
 * It calls listValidFiles to see whether an image is already stored under
 * EmployeeTracker/DownloadImages on external storage, and draws either that file or the embedded
 * preview with a download icon over it. Tapping an image opens the stored file or starts a
 * download through showProgress and downloadFile. Those two share a dialog, a progress bar and
 * counters held in fields, and showError reports download failures on the UI thread. A long press
 * offers delete and share actions, and a plain tap opens a dialog with copy, share and close
 * buttons.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The list is held by reference, so removing a row through the delete action also removes it from
 * the list the caller passed in.
 */
public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private List<GcmMessage> data;
	/**
	 * Static, so every instance uses the inflater stored by the most recently constructed adapter;
	 * getView needs the first constructor to have run at least once.
	 */
	private static LayoutInflater inflater = null;
	protected final String imageLoader = null;
	/**
	 * Target pixel width for inline images; getView replaces the starting 500 with the display
	 * width minus 60, and keeps the old value if reading the display throws.
	 */
	private int width = 500;
	/**
	 * Mode code compared case-insensitively: M shows the delete action and makes a finished
	 * download refresh BaseActivity.adaptermsg1, H and N hide delete, and any other value leaves
	 * the dialog layout's own visibility.
	 */
	private String adaptview = "";
	/**
	 * Shared by all rows: each tap on an image message overwrites it, and the copy and share
	 * buttons of the dialog that tap opens read it when they are pressed.
	 */
	String displayText = "";

	/**
	 * The list must not be null, because getCount and getView read it without a check.
	 */
	public LazyAdapter(Activity a, LinkedList<GcmMessage> listmsg,
			String adaptview) {
		activity = a;
		data = listmsg;
		this.adaptview = adaptview;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public LazyAdapter(CompletedAllActivity activity, String[] ss) {
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself, boxed as an Integer, rather than the GcmMessage at that
	 * position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns a list holding imgn once when a file of exactly that name exists in
	 * EmployeeTracker/DownloadImages, and an empty list otherwise or when storage is not mounted.
	 * Entries are bare names without the folder path; the share-images listener has its own
	 * version that returns full paths.
	 */
	private List<String> listValidFiles(final String imgn) {
		List<String> filelis = new ArrayList<String>();
		// sdcard path
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().toString();
			// mkdir makes only one level, so the parent folder must be created before
			// DownloadImages; each call does nothing when the folder already exists.
			new File(path + "/EmployeeTracker").mkdir();
			path = Environment.getExternalStorageDirectory().toString()
					+ "/EmployeeTracker";
			new File(path + "/DownloadImages").mkdir();
			path = Environment.getExternalStorageDirectory().toString()
					+ "/EmployeeTracker/DownloadImages";

			// The filter is used only for its side effect of collecting matches; because it
			// returns false, the array that list() builds stays empty and is discarded.
			new File(path).list(new FilenameFilter() {

				public boolean accept(File dir, String name) {
					// The match is exact and case-sensitive, so a.JPG does not match a file named
					// a.jpg.
					if (name.equals(imgn)) {
						filelis.add(name);
						System.out.println("name=========" + name);
					}
					return false;
				}

			});
		}
		return filelis;
	}

	/**
	 * Progress state shared between downloadFile on a worker thread and the Runnables it posts to
	 * the UI thread; only one download's values are held at a time.
	 */
	int downloadedSize = 0;
	int totalSize = 0;
	/**
	 * pb, dialog and cur_val are set by showProgress, so showProgress must run before downloadFile
	 * or showError touches them.
	 */
	ProgressBar pb;
	Dialog dialog;
	TextView cur_val;

	/**
	 * Reuses convertView when one is given and otherwise inflates list_row, then fills it from
	 * data.get(position). Long-press and click listeners are set again on every call, so a
	 * recycled row never keeps the handlers of the message it showed before.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_row, null);

		LinearLayout rellay_list = (LinearLayout) vi
				.findViewById(R.id.rellay_listrow);
		TextView title = (TextView) vi.findViewById(R.id.titleTxt); // title
		TextView message = (TextView) vi.findViewById(R.id.messageTxt); // message
		TextView time = (TextView) vi.findViewById(R.id.arrivedTime);
		TextView senderid = (TextView) vi.findViewById(R.id.senderTxt);

		final GcmMessage gcmMessage = data.get(position);
		// Rows alternate backgrounds: positions 0, 2 and 4 use list_selector, and 1, 3 and 5 use
		// list_selectortwo.
		if (position % 2 == 1) {
			rellay_list.setBackgroundResource(R.drawable.list_selectortwo);
		} else {
			rellay_list.setBackgroundResource(R.drawable.list_selector);
		}
		// Setting all values in listview
		title.setText(gcmMessage.getTitle());
		// Only messages containing ",data:" go through image parsing; all other messages are shown
		// as plain text.
		if (gcmMessage.getMessage().contains(",data:")) {

			String inp = "";
			// Any exception while parsing or decoding falls to the outer catch, which shows an
			// error line followed by inp as far as it had been rewritten.
			try {
				try {
					Display display = ((WindowManager) activity
							.getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay();
					// With a display 1080 px wide, width becomes 1020, which leaves 60 px of
					// margin for the text.
					width = display.getWidth() - 60;
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("width screen error");
				}
				inp = gcmMessage.getMessage();
				System.out.println("enter if {img==" + inp);

				// Only messages containing ",data:" get here, and each embedded image has the form
				// "{img:name,data:base64}". Because . does not cross line breaks, one match never
				// spans two lines, and the reluctant .*? stops each match at its own "}".
				Pattern pat2 = Pattern.compile("\\{img:.*?,data:.*?\\}");
				Matcher m2 = pat2.matcher(inp);
				// imgdat and imgnmlist are filled in step, so index i in each refers to the same
				// image block.
				List<String> imgdat = new ArrayList<String>();
				List<String> imgnmlist = new ArrayList<String>();
				int co = 0;
				// Each block is replaced by a marker on a line of its own, so the first image
				// becomes "\n__0\n" and the second "\n__1\n". The matcher was built on the
				// original string, so rewriting inp does not disturb its scan.
				while (m2.find()) {
					System.out.println("count==" + co);
					System.out.println("data==" + m2.group());
					String imgtx = m2.group();
					// The data runs from just after "data:" to the last "}", so
					// {img:a.jpg,data:...} yields everything between "data:" and the closing
					// brace.
					String dt = imgtx.substring(imgtx.indexOf("data:") + 5,
							imgtx.lastIndexOf("}"));
					System.out.println("pat2==" + dt);
					String img = "__" + (co);

					inp = inp.replace(imgtx, "\n" + img + "\n");
					System.out.println("inp==" + inp);

					imgdat.add(dt);
					// The name lies between "{img:" and the last ",data:" and is trimmed, so
					// "{img: a.jpg ,data:...}" gives "a.jpg".
					String imgname = imgtx.substring(
							imgtx.indexOf("{img:") + 5,
							imgtx.lastIndexOf(",data:")).trim();

					imgnmlist.add(imgname);

					co++;
				}
				System.out.println("imgnmlist==" + imgnmlist);
				// The download icon is decoded once per row and drawn over every preview that has
				// no stored file.
				Bitmap imgdownload = BitmapFactory.decodeResource(
						activity.getResources(), R.drawable.downimg);
				// Built from the rewritten inp, so offsets found with inp.indexOf are valid
				// positions in SpanTxt.
				SpannableStringBuilder SpanTxt = new SpannableStringBuilder(inp);
				for (int i = 0; i < imgdat.size(); i++) {
					String imgname = imgnmlist.get(i);
					System.out.println("imgname = " + imgnmlist.get(i));
					// For marker __3 found at offset 10, the span covers offsets 10 to 13, which
					// is the whole marker.
					String imgsign = "__" + (i);
					// The disk is checked each time the row is bound, so an image downloaded since
					// the last bind is drawn from the stored file.
					List<String> listimg = listValidFiles(imgname);

					if (listimg.size() > 0) {
						System.out.println("image found==" + listimg.get(0));
						Bitmap bitmap = BitmapFactory
								.decodeFile(Environment
										.getExternalStorageDirectory()
										.toString()
										+ "/EmployeeTracker/DownloadImages/"
										+ imgname);
						float imgWidth = bitmap.getWidth();
						float imgHeight = bitmap.getHeight();
						System.out.println("imgwidth=" + imgWidth + ", imgheight="
								+ imgHeight);
						// Scales in either direction to fill width: an 800 px image with width
						// 1020 gets scale 1.275, so wid is 1020 and the height grows by the same
						// factor.
						float scale = (width / imgWidth);

						int wid = (int) (imgWidth * scale);
						int hig = (int) (imgHeight * scale);
						System.out.println("scale = " + scale + ", wid = " + wid
								+ ", hig = " + hig);

						// The stored bitmap is not resized; the bounds set below make ImageSpan
						// draw it at the scaled size.
						Drawable d = new BitmapDrawable(bitmap);
						d.setBounds(0, 0, wid, hig);
						// The image span replaces the marker text on screen, and ALIGN_BASELINE
						// places the image bottom on the text baseline.
						SpanTxt.setSpan(
								new ImageSpan(d, ImageSpan.ALIGN_BASELINE),
								inp.indexOf(imgsign), inp.indexOf(imgsign) + 3,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					} else {
						// With no stored copy, the preview comes from the base64 data carried in
						// the message itself.
						byte[] decodedString = Base64.decode(imgdat.get(i),
								Base64.DEFAULT);
						Bitmap decodedByte = BitmapFactory.decodeByteArray(
								decodedString, 0, decodedString.length);
						int imgWidth = decodedByte.getWidth();
						int imgHeight = decodedByte.getHeight();
						System.out.println("imgwidth=" + imgWidth + ", imgheight="
								+ imgHeight);
						// Float scale, as for stored images. With width 1020 and an image 400 wide,
						// scale is 2.55 and wid is 1020; an image wider than width is shrunk to it.
						float scale = ((float) width / imgWidth);
						int wid = (int) (imgWidth * scale);

						int hig = (int) (imgHeight * scale);

						// Offsets the download icon by 50 px up and left from the centre. With wid
						// 1020 the icon is drawn at x 460.
						int widimg = (wid / 2 - 50);
						// The icon is offset 50 px up and to the left of the centre, so with hig
						// 600 it is drawn at y 250.
						int higimg = (hig / 2 - 50);

						System.out.println("width=" + width + ", scale=" + scale);
						// The preview is resized to wid by hig here, unlike the stored image,
						// whose size is set only by its drawable bounds.
						decodedByte = Bitmap.createScaledBitmap(decodedByte, wid,
								hig, true);
						// A new mutable ARGB bitmap of the scaled size is the drawing target; the
						// preview is drawn first, so the icon drawn after it lies on top.
						Bitmap bmOverlay = Bitmap.createBitmap(wid, hig,
								Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bmOverlay);
						canvas.drawBitmap(decodedByte, 0, 0, null);
						canvas.drawBitmap(imgdownload, widimg, higimg, null);
						Drawable d = new BitmapDrawable(bmOverlay);
						// The bounds equal the overlay's own pixel size, which is already scaled.
						d.setBounds(0, 0, bmOverlay.getWidth(),
								bmOverlay.getHeight());
						SpanTxt.setSpan(
								new ImageSpan(d, ImageSpan.ALIGN_BASELINE),
								inp.indexOf(imgsign), inp.indexOf(imgsign) + 3,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
				System.out.println("set image in text");
				// Collects the image spans just added so that a click handler can be laid over
				// each one; the k-th span returned is tied to the k-th name through clickindx.
				ImageSpan[] imageSpans = SpanTxt.getSpans(0, SpanTxt.length(),
						ImageSpan.class);
				int imgc = 0;
				for (ImageSpan span : imageSpans) {
					int start = SpanTxt.getSpanStart(span);
					int end = SpanTxt.getSpanEnd(span);
					System.out.println("start==" + start);
					System.out.println("end==" + end);
					// A final copy of the counter lets the anonymous ClickableSpan capture this
					// span's index.
					final int clickindx = imgc;
					ClickableSpan clickSpan = new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							System.out.println("click image in text==" + start
									+ ", img ===" + imgnmlist.get(clickindx));
							/**
							 * Open the stored image, or download it if it is
							 * not stored yet.
							 */
							String imgn = imgnmlist.get(clickindx);
							// Storage is checked again when the image is tapped, so an image
							// downloaded after the row was drawn opens at once instead of
							// downloading again.
							List<String> listimg = listValidFiles(imgn);
							if (listimg.size() > 0) {
								String path = Environment
										.getExternalStorageDirectory().toString()
										+ "/EmployeeTracker/DownloadImages/";
								System.out.println("image found==" + listimg.get(0));
								Intent intent = new Intent();
								intent.setAction(android.content.Intent.ACTION_VIEW);
								intent.setDataAndType(
										Uri.parse("file://" + path + listimg.get(0)),
										"image/*");
								activity.startActivity(intent);
							} else {
								// When storage is mounted, the folders are created and the file is
								// downloaded there; otherwise the image is only shown without
								// being saved.
								if (Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED)) {

									// To create external storage directory
									String path = Environment
											.getExternalStorageDirectory()
											.toString();
									new File(path + "/EmployeeTracker").mkdir();
									path = Environment.getExternalStorageDirectory()
											.toString() + "/EmployeeTracker";
									new File(path + "/DownloadImages").mkdir();

									/**
									 * Now For downloading....
									 */
									String clientName = "employeetracker";
									// Builds the download address: the <cli> slot becomes
									// clientName and the image name is appended, so the last two
									// path segments become employeetracker/a.jpg.
									String pstgrp = "https://files.example:8080/gcm/upload/"
											+ "<cli>/";
									pstgrp = pstgrp
											.replace("<cli>", clientName);
									final String imgpathurl = pstgrp + imgn;
									// showProgress runs first, on the UI thread, because
									// downloadFile posts updates to the pb and cur_val views it
									// creates.
									showProgress(imgpathurl, imgn);
									// The network transfer runs on a worker thread, because
									// Android forbids network access on the main thread.
									new Thread(new Runnable() {
										public void run() {
											downloadFile(imgpathurl, imgn);
										}
									}).start();

								} else {
									// Runs when external storage is not mounted. The image is
									// fetched on a background thread and shown in a full-screen
									// dialog without being saved, and the toast shows either way.
									String clientName = "employeetracker";
									String pstgrp = "https://files.example:8080/gcm/upload/"
											+ "<cli>/";
									pstgrp = pstgrp
											.replace("<cli>", clientName);
									String imgpathurl = pstgrp + imgn;
									new Thread(new Runnable() {
										public void run() {
											URL url = null;
											try {
												url = new URL(imgpathurl);
											} catch (MalformedURLException e) {
												e.printStackTrace();
											}

											try {
												HttpURLConnection connection = (HttpURLConnection) url
														.openConnection();
												connection.setDoInput(true);
												connection.connect();
												InputStream input = connection
														.getInputStream();
												Bitmap webBitmap = BitmapFactory
														.decodeStream(input);
												// The dialog is built on the UI thread because views
												// may be touched only there; the decoded bitmap is
												// captured by the Runnable.
												activity.runOnUiThread(new Runnable() {
													public void run() {
														Dialog imgdial = new Dialog(activity);
														imgdial.getWindow().setFlags(
																WindowManager.LayoutParams.FLAG_DIM_BEHIND,
																WindowManager.LayoutParams.FLAG_DIM_BEHIND);
														// Window features must be requested before
														// setContentView adds content, so this call has to
														// come first.
														imgdial.requestWindowFeature(Window.FEATURE_NO_TITLE);

														LayoutInflater inflaterone = (LayoutInflater) activity
																.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
														final View alertLayoutone = inflaterone
																.inflate(
																		R.layout.imagefromurl,
																		null);
														imgdial.setContentView(alertLayoutone);
														// setLayout follows setContentView so that the
														// dialog fills the whole screen.
														imgdial.getWindow().setLayout(
																LayoutParams.MATCH_PARENT,
																LayoutParams.MATCH_PARENT);
														imgdial.show();

														ImageView imgweb = (ImageView) alertLayoutone
																.findViewById(R.id.imagefromweb);
														imgweb.setImageBitmap(webBitmap);
													}
												});
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}).start();
									Toast.makeText(
											activity,
											"External Memory card is not available for usage.",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					};
					// Removes any clickable span already covering the image range, so the handler
					// added next is the only one there.
					ClickableSpan[] clickableSpans = SpanTxt.getSpans(start, end,
							ClickableSpan.class);
					if (clickableSpans.length != 0) {
						for (ClickableSpan csToRemove : clickableSpans) {
							SpanTxt.removeSpan(csToRemove);
						}
					}
					SpanTxt.setSpan(clickSpan, start, end,
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					imgc++;
				}
				message.setText(SpanTxt);
				// Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so
				// the images would not respond.
				message.setMovementMethod(LinkMovementMethod.getInstance());
			} catch (Exception e) {
				System.out.println("error exception set image in text");
				// The raw message text is shown after the error line, including any image blocks
				// not yet replaced.
				message.setText("Error to encoding message.\n" + inp);
				e.printStackTrace();
			}
		} else {
			message.setText(gcmMessage.getMessage());
		}
		// String concatenation turns the date-time into text whatever its type.
		time.setText("" + gcmMessage.getDateTime());
		senderid.setText(gcmMessage.getSender());

		// A long press opens a dialog with delete and share actions for this row. Returning true
		// consumes the event, so the row's click does not follow it.
		rellay_list.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(final View v) {
				// A new dialog is built for each long press; it closes only through its actions or
				// the usual back and outside-tap behaviour of Dialog.
				final Dialog viewDialog = new Dialog(activity);

				viewDialog.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				// Must come before setContentView, as with the image dialog above.
				viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View alertLayout = inflater.inflate(
						R.layout.deletesharedialog, null);

				viewDialog.setContentView(alertLayout);
				viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				viewDialog.show();
				ImageView imagedelete = (ImageView) alertLayout
						.findViewById(R.id.imagedelete);
				TextView textViewdelete = (TextView) alertLayout
						.findViewById(R.id.textViewdelete);
				ImageView imagewhatsapp = (ImageView) alertLayout
						.findViewById(R.id.imagewhatsapp);
				ImageView imagewhatsappimg = (ImageView) alertLayout
						.findViewById(R.id.imagewhatsappimg);
				ImageView imagewhatsappall = (ImageView) alertLayout
						.findViewById(R.id.imagewhatsappall);

				// Only mode M keeps the delete action visible.
				if (adaptview.equalsIgnoreCase("M")) {
					textViewdelete.setVisibility(View.VISIBLE);
					imagedelete.setVisibility(View.VISIBLE);
				} else if (adaptview.equalsIgnoreCase("H")) {
					textViewdelete.setVisibility(View.GONE);
					imagedelete.setVisibility(View.GONE);
				} else if (adaptview.equalsIgnoreCase("N")) {
					textViewdelete.setVisibility(View.GONE);
					imagedelete.setVisibility(View.GONE);
				}

				// Deletes the row from storage by its id, then from the list at the position
				// captured when this row was bound, and notifies BaseActivity.adaptermsg1 rather
				// than this adapter.
				imagedelete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						int id = gcmMessage.getId();
						MainActivity.gcmMessageDataSource.deletemsg(id);

						data.remove(position);
						BaseActivity.adaptermsg1.notifyDataSetChanged();
						viewDialog.dismiss();
					}
				});

				// Renders the long-pressed row into a JPEG named chart.jpg at the storage root,
				// overwriting any earlier one, and offers it through ACTION_SEND.
				imagewhatsappall.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Bitmap bm = getBitmapFromView(v);
						File chart = new File(Environment.getExternalStorageDirectory(), "chart.jpg");
						try {
							FileOutputStream outstr = new FileOutputStream(chart);
							// Quality 100 is the highest JPEG quality; if writing fails, the share
							// still starts with whatever file is already there.
							bm.compress(CompressFormat.JPEG, 100, outstr);
							outstr.close();
						} catch (Exception e) {
							System.out.println("error in cpmpress bitmap");
							e.printStackTrace();
						}

						v.setDrawingCacheEnabled(false);
						Intent email = new Intent();
						email.setAction(Intent.ACTION_SEND);
						// setType clears any data set before it, so the image reaches the
						// receiving app through EXTRA_STREAM rather than through setData.
						Uri uri = Uri.fromFile(chart);
						email.setData(uri);
						email.setType("image/*");
						email.putExtra(Intent.EXTRA_STREAM, uri);

						activity.startActivity(email);
						viewDialog.dismiss();

					}

					// A view of 300 by 100 px yields a 350 by 150 bitmap. The background is drawn
					// at its own bounds from the corner, and the view is drawn 25 px in from the
					// top and left.
					private Bitmap getBitmapFromView(View view) {
						// Define a bitmap 50px larger than the view
						Bitmap returnedBitmap = Bitmap.createBitmap(
								view.getWidth() + 50, view.getHeight() + 50,
								Bitmap.Config.ARGB_8888);
						// Bind a canvas to it
						Canvas canvas = new Canvas(returnedBitmap);
						// Get the view's background
						Drawable bgDrawable = view.getBackground();
						if (bgDrawable != null)
							// has background drawable, then draw it on the
							// canvas
							bgDrawable.draw(canvas);
						else
							// does not have background drawable, then draw
							// white background on the canvas
							canvas.drawColor(Color.WHITE);
						// draw the view on the canvas with a 25px margin
						canvas.translate(25, 25);
						view.draw(canvas);

						// return the bitmap
						return returnedBitmap;
					}
				});

				// Shares every image of this message that is already stored, through
				// ACTION_SEND_MULTIPLE with a fixed target package; if none is stored, it asks the
				// user to download first.
				imagewhatsappimg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						String inp = gcmMessage.getMessage();
						// Text without ",data:" has no image blocks, so it goes straight to the
						// no-image toast.
						if (inp.contains(",data:")) {
							System.out.println("enter if {img==" + inp);

							Pattern pat2 = Pattern.compile("\\{img:.*?,data:.*?\\}");
							Matcher m2 = pat2.matcher(inp);
							List<String> imgnmlist = new ArrayList<String>();
							int co = 0;
							while (m2.find()) {
								System.out.println("count==" + co);
								System.out.println("data==" + m2.group());
								String imgtx = m2.group();
								String imgname = imgtx.substring(
										imgtx.indexOf("{img:") + 5,
										imgtx.lastIndexOf(",data:")).trim();
								imgnmlist.add(imgname);
								co++;
							}
							System.out.println("imgname = " + imgnmlist);
							ArrayList<Uri> uris = new ArrayList<Uri>();
							for (int i = 0; i < imgnmlist.size(); i++) {
								String imgn = imgnmlist.get(i);
								System.out.println("imgname = " + imgnmlist.get(i));
								// This resolves to the listener's own listValidFiles, which
								// returns full paths, as Uri.fromFile needs them.
								List<String> listimg = listValidFiles(imgn);
								for (int f = 0; f < listimg.size(); f++) {
									uris.add(Uri.fromFile(new File(listimg.get(f))));
								}
							}
							viewDialog.dismiss();
							// A message whose images are all still undownloaded ends here with an
							// empty list and gets the toast.
							if (uris.size() > 0) {
								Intent shareIntent = new Intent(
										Intent.ACTION_SEND_MULTIPLE);
								shareIntent.setType("image/*");
								shareIntent.setPackage("com.whatsapp");
								shareIntent.putParcelableArrayListExtra(
										Intent.EXTRA_STREAM, uris);
								activity.startActivity(Intent.createChooser(
										shareIntent, "Send Image"));
							} else {
								Toast.makeText(
										activity,
										"First download image then you can share.",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							viewDialog.dismiss();
							Toast.makeText(activity,
									"There is no any Image to Share.",
									Toast.LENGTH_SHORT).show();
						}
					}

					// Same folder check as the adapter's method, but entries carry the full
					// DownloadImages path; it shadows the outer method inside this listener.
					private List<String> listValidFiles(final String imgn) {
						List<String> filelis = new ArrayList<String>();
						// sdcard path
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							String path = Environment
									.getExternalStorageDirectory().toString();
							new File(path + "/EmployeeTracker").mkdir();
							path = Environment.getExternalStorageDirectory()
									.toString() + "/EmployeeTracker";
							new File(path + "/DownloadImages").mkdir();
							path = Environment.getExternalStorageDirectory()
									.toString()
									+ "/EmployeeTracker/DownloadImages";

							new File(path).list(new FilenameFilter() {

								public boolean accept(File dir, String name) {
									if (name.equals(imgn)) {
										filelis.add(Environment
												.getExternalStorageDirectory()
												.toString()
												+ "/EmployeeTracker/DownloadImages/"
												+ name);
										System.out.println("name=========" + name);
									}
									return false;
								}

							});
						}
						return filelis;
					}
				});

				// Shares the message as plain text through a chooser limited to a fixed package,
				// with each image block replaced by a placeholder such as <Image 0>.
				imagewhatsapp.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						String inp = gcmMessage.getMessage();
						if (inp.contains(",data:")) {
							Pattern pat2 = Pattern.compile("\\{img:.*?,data:.*?\\}");
							Matcher m2 = pat2.matcher(inp);
							int co = 0;
							while (m2.find()) {
								System.out.println("count==" + co);
								System.out.println("data==" + m2.group());
								String imgtx = m2.group();
								String img = "<Image " + (co) + ">";
								inp = inp.replace(imgtx, "\n" + img + "\n");
								co++;
							}
							System.out.println("inp==" + inp);
							viewDialog.dismiss();
							// A message made only of one image still becomes "\n<Image 0>\n",
							// which is not empty after trim, so it is shared.
							if (inp.trim().length() > 0) {
								Intent email = new Intent(Intent.ACTION_SEND);
								email.setType("text/plain");
								email.setPackage("com.whatsapp");
								email.putExtra(Intent.EXTRA_TEXT, inp);
								activity.startActivity(Intent.createChooser(
										email, "Send Message"));
							} else {
								viewDialog.dismiss();
								Toast.makeText(activity,
										"There is no any text to Share.",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							if (inp.trim().length() > 0) {
								viewDialog.dismiss();
								Intent email = new Intent(Intent.ACTION_SEND);
								email.setType("text/plain");
								email.setPackage("com.whatsapp");
								email.putExtra(Intent.EXTRA_TEXT, inp);
								activity.startActivity(Intent.createChooser(
										email, "Send Message"));
							} else {
								viewDialog.dismiss();
								Toast.makeText(activity,
										"There is no any text to Share.",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

				return true;
			}
		});
		// fwdImageList is cleared and rebuilt on each tap of an image message.
		rellay_list.setOnClickListener(new OnClickListener() {

			private ArrayList<String> imageUrls;
			private ArrayList<String> selectedItems = new ArrayList<String>();
			private List<String> selectedImagePathList = new ArrayList<String>();
			private List<String> fwdImageList = new ArrayList<String>();

			@Override
			public void onClick(View v) {

				String inp = gcmMessage.getMessage();
				// Image messages are shown with placeholders in the shared displayText; other
				// messages are shown with their raw text inp.
				if (inp.contains(",data:")) {
					fwdImageList.clear();
					displayText = inp;
					try {
						System.out.println("enter if {img==" + displayText);

						Pattern pat2 = Pattern.compile("\\{img:.*?,data:.*?\\}");
						Matcher m2 = pat2.matcher(displayText);
						int co = 0;
						while (m2.find()) {
							System.out.println("count==" + co);
							System.out.println("data==" + m2.group());
							String imgtx = m2.group();
							String img = "<Image " + (co) + ">";
							displayText = displayText.replace(imgtx, "\n" + img
									+ "\n");
							System.out.println("inp==" + displayText);
							String imgname = imgtx.substring(
									imgtx.indexOf("{img:") + 5,
									imgtx.lastIndexOf(",data:")).trim();
							// For image a.jpg the block becomes "{img:a.jpg,data:img.a.jpg.data}",
							// which keeps the name but not the base64 data.
							String fwdimgtx = "{img:" + imgname + ",data:"
									+ "img." + imgname + ".data}";
							fwdImageList.add(fwdimgtx);
							co++;
						}
					} catch (Exception e) {
						System.out.println("error exception set image in text");
						// Any parse error replaces the whole text with this line, so copy and
						// share then use the error text.
						displayText = "Error to encoding message.";
						e.printStackTrace();
					}

					String newTitle = gcmMessage.getTitle();
					// A null title and the literal text "null" both become empty, so the header
					// reads " - " followed by the time.
					if (newTitle == null) {
						newTitle = "";
					} else if (newTitle.equalsIgnoreCase("null")) {
						newTitle = "";
					}
					String newDateTime = "" + gcmMessage.getDateTime();
					// Window features must be requested before setContentView, as in the other
					// dialogs.
					final Dialog viewDialog = new Dialog(activity);
					viewDialog.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_DIM_BEHIND,
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

					LayoutInflater inflater = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View alertLayoutone = inflater.inflate(
							R.layout.alertdialog, null);
					viewDialog.setContentView(alertLayoutone);
					viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					viewDialog.show();

					TextView titletextview = (TextView) alertLayoutone
							.findViewById(R.id.adtxttitle);
					TextView contenttextview = (TextView) alertLayoutone
							.findViewById(R.id.adtxtmsg);
					Button reply = (Button) alertLayoutone
							.findViewById(R.id.adbtnreply);
					Button copy = (Button) alertLayoutone
							.findViewById(R.id.adbtncopy);
					Button share = (Button) alertLayoutone
							.findViewById(R.id.adbtnshare);
					Button close = (Button) alertLayoutone
							.findViewById(R.id.adbtnclose);
					Button fwdtosendpost = (Button) alertLayoutone
							.findViewById(R.id.adfwdtosendpost);
					Button fwdtosendmsg = (Button) alertLayoutone
							.findViewById(R.id.adfwdtosendmsg);

					titletextview.setText(newTitle + " - " + newDateTime);
					// The dialog shows displayText as it stands now, with placeholders in place of
					// image blocks.
					contenttextview.setText("" + displayText);
					fwdtosendpost.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {

						}
					});

					fwdtosendmsg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {

						}
					});

					reply.setOnClickListener(new OnClickListener() {

						String pstgrp = "";

						@Override
						public void onClick(View v1) {

						}
					});

					// The close button only dismisses the dialog, without changing the message or
					// the list.
					close.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							viewDialog.dismiss();
						}
					});
					// Reads displayText when pressed, not a copy taken when the dialog opened.
					copy.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Uses the text-only ClipboardManager from android.text, whose setText
							// replaces the clipboard contents.
							ClipboardManager clipboard = (ClipboardManager) activity
									.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText("" + displayText);
							viewDialog.dismiss();

							Toast.makeText(
									activity,
									"Copy text successfully.\n--------------------------\nNow you can Paste this text anywhere.",
									Toast.LENGTH_LONG).show();
						}

					});
					// Copies the text to the clipboard as well, then sends it as plain text
					// through ACTION_SEND without a chooser or a target package; any exception is
					// only printed.
					share.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								ClipboardManager clipboard = (ClipboardManager) activity
										.getSystemService(Context.CLIPBOARD_SERVICE);
								clipboard.setText("" + displayText);
								String shareBody = "" + displayText;
								viewDialog.dismiss();
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_SEND);
								intent.putExtra(Intent.EXTRA_TEXT, shareBody);
								intent.setType("text/plain");
								activity.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});
				} else {
					// Non-image branch: the same dialog, but copy and share use inp, captured when
					// this tap ran, rather than the shared field.
					String newTitle = gcmMessage.getTitle();
					if (newTitle == null) {
						newTitle = "";
					} else if (newTitle.equalsIgnoreCase("null")) {
						newTitle = "";
					}
					String newDateTime = "" + gcmMessage.getDateTime();

					final Dialog viewDialog = new Dialog(activity);
					viewDialog.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_DIM_BEHIND,
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater inflater = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View alertLayout = inflater.inflate(
							R.layout.alertdialog, null);

					viewDialog.setContentView(alertLayout);

					viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);

					viewDialog.show();
					TextView titletextview = (TextView) alertLayout
							.findViewById(R.id.adtxttitle);
					TextView contenttextview = (TextView) alertLayout
							.findViewById(R.id.adtxtmsg);
					Button reply = (Button) alertLayout
							.findViewById(R.id.adbtnreply);
					Button copy = (Button) alertLayout
							.findViewById(R.id.adbtncopy);
					Button share = (Button) alertLayout
							.findViewById(R.id.adbtnshare);
					Button close = (Button) alertLayout
							.findViewById(R.id.adbtnclose);

					titletextview.setText(newTitle + " - " + newDateTime);

					contenttextview.setText("" + inp);

					Button fwdtosendpost = (Button) alertLayout
							.findViewById(R.id.adfwdtosendpost);
					Button fwdtosendmsg = (Button) alertLayout
							.findViewById(R.id.adfwdtosendmsg);
					fwdtosendpost.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {

						}
					});

					fwdtosendmsg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {

						}
					});

					reply.setOnClickListener(new OnClickListener() {

						String pstgrp = "";

						@Override
						public void onClick(View v) {

						}
					});

					close.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							viewDialog.dismiss();
						}
					});
					// Unlike the image branch, this copy uses inp, so a later tap on another row
					// cannot change what it copies.
					copy.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							ClipboardManager clipboard = (ClipboardManager) activity
									.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText("" + inp);
							viewDialog.dismiss();

							Toast.makeText(
									activity,
									"Copy text successfully.\n--------------------------\nNow you can Paste this text anywhere.",
									Toast.LENGTH_LONG).show();
						}

					});
					share.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								ClipboardManager clipboard = (ClipboardManager) activity
										.getSystemService(Context.CLIPBOARD_SERVICE);
								clipboard.setText("" + inp);
								String shareBody = "" + inp;
								viewDialog.dismiss();
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_SEND);
								intent.putExtra(Intent.EXTRA_TEXT, shareBody);
								intent.setType("text/plain");
								activity.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					});
				}
			}

			// Reads the whole asset into a buffer sized by available() and decodes it with the
			// platform default charset; on IOException it returns an empty string.
			private String LoadData(Activity activity, String inFile) {
				String tContents = "";
				try {
					InputStream stream = activity.getAssets().open(inFile);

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
		});
		return vi;
	}

	/**
	 * Builds a progress dialog the user cannot cancel and stores it, its progress bar and its
	 * status text in fields, where downloadFile updates them and downloadFile or showError
	 * dismisses them.
	 */
	protected void showProgress(String imgpathurl, final String imgname) {

		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so the dialog stays until the download finishes or fails.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.myprogressdialog);
		dialog.setTitle("Download Progress");

		TextView text = (TextView) dialog.findViewById(R.id.tv1);
		text.setText("Downloading file... " + imgname);
		cur_val = (TextView) dialog.findViewById(R.id.cur_pg_tv);
		cur_val.setText("Starting download...");
		dialog.show();

		// pb gets its maximum only later, in downloadFile, once the content length is known.
		pb = (ProgressBar) dialog.findViewById(R.id.progress_bar);
		pb.setProgress(0);
		pb.setProgressDrawable(activity.getResources().getDrawable(
				R.drawable.green_progress));
	}

	/**
	 * Runs on a worker thread and writes the file into DownloadImages. It resets the shared
	 * counters, checks that the name stays inside the folder, and streams the body in 1024-byte
	 * chunks. Progress goes to the UI thread, and on any failure it reports the error and deletes
	 * the file it may have started.
	 */
	private void downloadFile(String fileUrl, String imgname) {
		File imagefile = null;
		try {
			downloadedSize = 0;
			totalSize = 0;

			URL url = new URL(fileUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(true);

			// connect
			urlConnection.connect();
			// set the path where we want to save the file
			File SDCardRoot = new File(Environment.getExternalStorageDirectory()
					.toString() + "/EmployeeTracker/DownloadImages");
			// create a new file, to save the downloaded file
			File targetFile = new File(SDCardRoot, imgname);
			// Rejects names that resolve outside DownloadImages: "../a.jpg" resolves to
			// EmployeeTracker/a.jpg, which does not start with the DownloadImages path followed by
			// a separator, so an IOException is thrown.
			if (!targetFile.getCanonicalPath().startsWith(
					SDCardRoot.getCanonicalPath() + File.separator)) {
				throw new IOException("Invalid file name: " + imgname);
			}
			// imagefile is set only after the check passes, so the catch blocks never delete a
			// file outside the folder.
			imagefile = targetFile;

			FileOutputStream fileOutput = new FileOutputStream(imagefile);
			// Stream used for reading the data from the internet
			InputStream inputStream = urlConnection.getInputStream();
			// this is the total size of the file which we are downloading
			totalSize = urlConnection.getContentLength();

			// The progress bar is a view, so its maximum is set through runOnUiThread rather than
			// from this worker thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					pb.setMax(totalSize);
				}
			});
			// create a buffer...
			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			// read returns -1 at end of stream, which ends the loop; each pass writes only the
			// bytes actually read.
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;
				// update the progressbar //
				activity.runOnUiThread(new Runnable() {
					public void run() {
						pb.setProgress(downloadedSize);
						// With 512 of 2048 bytes received, per is 25, so the text ends in "(25%)".
						float per = ((float) downloadedSize / totalSize) * 100;
						cur_val.setText("Downloaded " + downloadedSize + "KB / "
								+ totalSize + "KB (" + (int) per + "%)");
					}
				});
			}
			// close the output stream when complete //
			fileOutput.close();
			dialog.dismiss();
			// In mode M the list is refreshed so that the row redraws from the stored file, with
			// no download icon.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (adaptview.equalsIgnoreCase("M")) {
						BaseActivity.adaptermsg1.notifyDataSetChanged();
					}
				}
			});

		} catch (final MalformedURLException e) {
			showError("Error : " + e);
			// Deleting the partly written file keeps listValidFiles from later treating it as a
			// finished download.
			if (imagefile != null && imagefile.exists()) {
				imagefile.delete();
			}
			e.printStackTrace();

		} catch (final IOException e) {
			showError("Error : " + e);
			if (imagefile != null && imagefile.exists()) {
				imagefile.delete();
			}
			e.printStackTrace();
		} catch (final Exception e) {
			// Any other exception, such as a runtime failure, gets a message asking the user to
			// check the connection.
			showError("Error : Please check your internet connection " + e);
			if (imagefile != null && imagefile.exists()) {
				imagefile.delete();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Can be called from any thread; it dismisses the progress dialog and shows the message on the
	 * UI thread, so showProgress must have set dialog first.
	 */
	void showError(final String err) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				dialog.dismiss();
				Toast.makeText(activity, err, Toast.LENGTH_LONG).show();
			}
		});
	}

}
