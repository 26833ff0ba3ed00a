/*
 * Shows the employee's and manager's profile fetched from the server and lets the employee replace
 * the profile photo. onCreate builds the lookup URL from Config.EMEI_SAVEDSTRING and runs
 * JSONAsyncTask, whose onPostExecute fills the text views and hands the photo URL to
 * DownloadImageTask. The upload button toggles through the static btnstate between opening the
 * gallery picker and uploading. A picked image is decoded at reduced size into bmlist, shown in
 * imgEmp and uploaded at once by AsyncTasks1, which posts the JPEG under a random name, then
 * registers that name with a second GET.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends BaseActivity {

    /**
     * Request codes matched in onActivityResult, which handles the gallery and crop results.
     */
    private static final int CAMERA_CODE = 1, GALLERY_CODE = 2, CROPING_CODE = 3;
    /**
     * Static, so its value outlives this activity and is shared by every instance; 0 means the
     * next tap opens the picker, 1 that it uploads.
     */
    public static int btnstate = 0;
    /**
     * Alphabet of 62 characters used to build random upload file names.
     */
    static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    static Random rnd = new Random();
    static LinkedList<ModelClassProfile> profileList;
    Handler handler;
    TextView txtEmpName, txtEmpEmail, txtEmpMobile, txtMgrName, txtMgrEmail, txtMgrMobile;
    ImageView imgEmp, imgMgr;
    public Dialog ViewDialogProfileUpload;
    private Uri mImageCaptureUri;
    private File outPutFile = null;
    /**
     * Holds at most one bitmap, because both result branches clear it before adding; AsyncTasks1
     * always reads index 0.
     */
    private List<Bitmap> bmlist = new ArrayList<>();
    private Button btnMain, btnOptionMenu, btnMyUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the profile layout into linearContentLayout inherited from BaseActivity, so the
        // findViewById calls below find its views.
        ViewGroup.inflate(this, R.layout.activity_profile, linearContentLayout);
        txtHeader.setText("My Profile");
        btnMain = (Button) findViewById(R.id.btnMain);
        btnOptionMenu = (Button) findViewById(R.id.btnOptionMenu);

        btnMain.setVisibility(View.VISIBLE);
        btnOptionMenu.setVisibility(View.GONE);

        // The <imei> placeholder is swapped with replace, which matches it literally.
        String url = "https://api.demohost.example/emp/EmployeeMasterController?option=getEmpManagerProfile&imei=<imei>"
                .replace("<imei>", Config.EMEI_SAVEDSTRING);
        handler = new Handler();
        // Views are looked up before the task starts, since its onPostExecute writes to them and
        // the listener below is set on btnMyUpload.
        initialise();
        new JSONAsyncTask().execute(url);

        // Fixed temp file on external storage that a crop app writes into and the crop branch of
        // onActivityResult reads back.
        outPutFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");

        btnMyUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap opens the picker and sets 1, second tap uploads bmlist and sets 0;
                // picking an image already uploads it once, so the second tap sends the same
                // bitmap again, and with nothing picked the upload fails inside AsyncTasks1 and
                // shows its error toast.
                if (btnstate == 0) {
                    System.out.println("True----> If------> browse");
                    selectImageOption();
                    btnstate = 1;
                } else if (btnstate == 1) {
                    System.out.println("False----> else------> upload");
                    uploadImages();
                    btnstate = 0;
                }
            }
        });
    }

    private void initialise() {
        txtEmpName = findViewById(R.id.txtEmpName);
        txtEmpEmail = findViewById(R.id.txtEmpEmail);
        txtEmpMobile = findViewById(R.id.txtEmpMobile);
        txtMgrName = findViewById(R.id.txtMgrName);
        txtMgrEmail = findViewById(R.id.txtMgrEmail);
        txtMgrMobile = findViewById(R.id.txtMgrMobile);
        imgEmp = findViewById(R.id.imgEmp);
        imgMgr = findViewById(R.id.imgMgr);
        btnMyUpload = (Button) findViewById(R.id.btnMyUpload);

    }

    /**
     * Fields start as empty strings, so any value the server did not supply shows as blank rather
     * than null.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog progressDialog = new ProgressDialog(context11);
        private String EmpName = "", EmpEmail = "", EmpMobile = "", profile = "";
        private String MgrName = "", MgrEmail = "", MgrMobile = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                HttpGet httpGet = new HttpGet(urls[0]);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(httpGet);
                int status = response.getStatusLine().getStatusCode();
                System.out.println("web status==" + status);
                // A non-200 status returns at once, leaving every field empty.
                if (status == HttpStatus.SC_OK) {
                    String line = EntityUtils.toString(response.getEntity());
                    System.out.println("Line===>" + line);
                    JSONArray jArray = new JSONArray(line);
                    System.out.println("JArray===>" + jArray);
                    // Each element overwrites the same fields, so with several objects the last
                    // one wins and an empty array leaves all blank.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.getJSONObject(i);
                        System.out.println("JObject===>" + jObject);

                        // getString throws JSONException for a missing key; it is caught below, so
                        // fields read before the missing key keep their values and the rest stay
                        // empty.
                        EmpName = jObject.getString("empname");
                        EmpMobile = jObject.getString("empmobile");
                        EmpEmail = jObject.getString("eemailid");
                        profile = jObject.getString("profilepic");

                        MgrName = jObject.getString("Name");
                        MgrMobile = jObject.getString("Mobile_number");
                        MgrEmail = jObject.getString("Email");
                    }
                }
                else
                    return true;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Returns true on every path, exceptions included.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            txtEmpName.setText("" + EmpName);
            System.out.println("Manager Name-----"+EmpName);
            txtEmpEmail.setText("" + EmpEmail);
            txtEmpMobile.setText("" + EmpMobile);
            txtMgrName.setText("" + MgrName);
            System.out.println("Manager Name-----"+MgrName);
            txtMgrEmail.setText("" + MgrEmail);
            txtMgrMobile.setText("" + MgrMobile);
            // The picture name is URL-encoded before being placed in the path; with an empty name
            // the URL simply ends in a slash.
            String imagePath = "https://api.demohost.example/emp/upload/200x200/<imgnm>"
                    .replaceAll("<imgnm>", URLEncoder.encode(profile));
            methodCallImage(imagePath, imgEmp);
            System.out.println("Image Path >>>>>>>>>>> " + imagePath);
            progressDialog.dismiss();

            if (!result)
                Toast.makeText(getApplicationContext(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The URL travels as the view's tag; the view is the only argument handed to
     * DownloadImageTask.
     */
    protected void methodCallImage(String path, ImageView imageView) {
        imageView.setTag(path);
        DownloadImageTask task = new DownloadImageTask();
        task.execute(imageView);
    }

    private void uploadImages() {
        // A new task is built per call, since an AsyncTask instance can run only once.
        new AsyncTasks1(getApplicationContext()).execute();
    }

    protected void selectImageOption() {

        final CharSequence[] items = {"Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Options are matched by their label text, so renaming an item in the array means
                // changing this comparison too.
                if (items[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, GALLERY_CODE);

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Uploads bmlist's first bitmap, then records the new file name on the server; all work
     * happens in doInBackground, with both toasts posted to the UI thread.
     */
    public class AsyncTasks1 extends AsyncTask<String, String, String> {

        private Context context;

        public AsyncTasks1(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Ten random picks from AB give names such as Q7xk2Mb0aZ.jpg, so two uploads
                // rarely share a name but nothing prevents it.
                StringBuilder sb = new StringBuilder(10);
                for (int i = 0; i < 10; i++)
                    sb.append(AB.charAt(rnd.nextInt(AB.length())));
                String gen = sb.toString();
                String image = gen + ".jpg";
                String requestURL = "https://api.demohost.example/emp/UploadServlet?";
                System.out.println("Profile Upload URL...... :- " + requestURL);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Throws when bmlist is empty, or when the stored bitmap is null after a failed
                // decode; both end in the catch below with the error toast.
                bmlist.get(0).compress(Bitmap.CompressFormat.JPEG, 100, bos);
                System.out.println("bmlist.get(0)==" + bmlist.get(0));
                byte[] data = bos.toByteArray();

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost postRequest = new HttpPost(requestURL);
                ByteArrayBody bab = new ByteArrayBody(data, image);
                MultipartEntity reqEntity = new MultipartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE);
                // The image goes in a multipart part named file, with the random name as its file
                // name.
                reqEntity.addPart("file", bab);

                postRequest.setEntity(reqEntity);

                HttpResponse response = httpClient.execute(postRequest);
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent(), "UTF-8"));

                StringBuilder sb12 = new StringBuilder();
                String line = null;
                // The whole response is read, and the success toast follows whatever the status
                // code was.
                while ((line = reader.readLine()) != null) {
                    sb12.append(line);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ProfileActivity.this, "Image upload to server successfully.", Toast.LENGTH_SHORT).show();
                    }
                });
                System.out.println("Response:>>>>>>>>>> " + sb12);

                // Second request tying the uploaded name to em; the random name holds only
                // letters, digits and .jpg, none of which replaceAll treats as special in a
                // replacement.
                String profileImageUrl = "https://api.demohost.example/emp/uploadprofileimage.jsp?imei=<imei>&img=<img>"
                        .replaceAll("<img>", image).replace("<imei>", em);

                String profileImageResponse = CustomHttpClient.executeHttpGet(profileImageUrl);

                System.out.println("Response Url upload----------- : -" + profileImageUrl + "----" + profileImageResponse);
            } catch (Exception ee) {
                System.out.println(ee.getClass().getName() + "<------>" + ee.getMessage());
                Log.d("CHECKING", ee.getClass().getName() + "<------>" + ee.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ProfileActivity.this, "Error to upload Image to server.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("CHECKING", "request code       " + requestCode);
        Log.d("CHECKING", "result code       " + resultCode);
        Log.d("CHECKING", "data       " + data);
        // Only a successful gallery pick with returned data is handled; a cancelled pick leaves
        // bmlist and the photo as they were.
        if (requestCode == GALLERY_CODE && resultCode == RESULT_OK && data != null) {
            mImageCaptureUri = data.getData();
            System.out.println("111----Gallery Image URI : " + mImageCaptureUri);
            Log.d("CHECKING", "111----Gallery Image URI : " + mImageCaptureUri);
            String selectedImagePath = FilePath.getPath(this, mImageCaptureUri);
            Bitmap bm = decodeFile(new File(selectedImagePath));
            System.out.println("photo............" + bm);
            // Cleared before adding so bmlist keeps just the newest image.
            bmlist.clear();
            imgEmp.setImageBitmap(bm);
            System.out.println("Image Emp Set Resource" + bm);
            Log.d("CHECKING", "Image Emp Set Resource" + bm);
            bmlist.add(bm);
            System.out.println("List Added" + bm + "\n" + bmlist);
            Log.d("CHECKING", "List Added" + bm + "\n" + bmlist);
            // Uploads straight away, without waiting for the button.
            uploadImages();
        } else if (requestCode == CROPING_CODE) {
            System.out.println("333-----crop image");
            try {
                if (outPutFile.exists()) {
                    Bitmap bm = decodeFile(outPutFile);
                    System.out.println("photo............" + bm);
                    bmlist.clear();
                    imgEmp.setImageBitmap(bm);
                    System.out.println("Image Emp Set Resource" + bm);
                    bmlist.add(bm);
                    System.out.println("List Added" + bm + "\n" + bmlist);
                    uploadImages();
                } else {
                    Toast.makeText(getApplicationContext(), "Error while save image", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds apps that answer the crop intent: none gives a toast and returns, exactly one is
     * started directly, and several are offered in a dialog built from their labels and icons.
     */
    private void CropingIMG() {
        Log.d("CHECKING", " into croping img");
        final ArrayList<CropingOption> cropOptions = new ArrayList<CropingOption>();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
        int size = resolveInfos.size();

        if (size == 0) {
            Toast.makeText(this, "Cann't find image croping app" + "     " + size, Toast.LENGTH_SHORT).show();
            Log.d("CHECKING", "Cann't find image croping app");
            return;
        } else {
            // Asks for a 200 by 200 square crop of the picked image, written to outPutFile for the
            // crop branch of onActivityResult to read.
            intent.setData(mImageCaptureUri);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outPutFile));
            if (size == 1) {
                Intent i = new Intent(intent);
                ResolveInfo res = resolveInfos.get(0);

                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

                startActivityForResult(i, CROPING_CODE);
            } else {
                for (ResolveInfo res : resolveInfos) {
                    final CropingOption co = new CropingOption();
                    co.title = getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
                    co.icon = getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
                    co.appIntent = new Intent(intent);
                    co.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    cropOptions.add(co);
                }
                CropingOptionAdapter adapter = new CropingOptionAdapter(getApplicationContext(), cropOptions);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Choose Croping App");
                builder.setCancelable(false);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(cropOptions.get(which).appIntent, CROPING_CODE);
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // On cancel, the picked image is deleted through the content resolver and
                        // the stored uri cleared.
                        if (mImageCaptureUri != null) {
                            getContentResolver().delete(mImageCaptureUri, null, null);
                            mImageCaptureUri = null;
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Decodes twice: first only the bounds to read the size, then the pixels at a power-of-two
     * sample rate; any IOException, including a missing file, returns null.
     */
    private Bitmap decodeFile(File f) {
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, o);
            in.close();
            // The new size we want to scale to
            final int REQUIRED_SIZE = 512;
            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            int width = o.outWidth;
            int height = o.outHeight;
            // Halves while both halves stay at least 512. Example: 4000x3000 gives 2000x1500
            // (scale 2), then 1000x750 (scale 4), then 500 is under 512, so it decodes at scale 4,
            // about 1000x750. A side under 1024 keeps scale 1.
            while (true) {
                if (width / 2 < REQUIRED_SIZE
                        || height / 2 < REQUIRED_SIZE) {
                    break;
                }
                width /= 2;
                height /= 2;
                scale *= 2;
            }
            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // A sample size of 4 keeps every fourth pixel per side, so the 4000x3000 example loads
            // at about a sixteenth of its full memory.
            o2.inSampleSize = scale;
            in = new FileInputStream(f);
            Bitmap bm = BitmapFactory.decodeStream(in, null, o2);
            in.close();
            return bm;
        } catch (IOException e) {
            return null;
        }
    }
}
