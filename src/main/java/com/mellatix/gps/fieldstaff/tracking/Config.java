/*
 * Holds the request addresses the app uses for its server calls, as static string fields with no
 * methods. Most endpoints are built by appending a controller name and query string to
 * YOUR_SERVER_URL, so changing that base moves them together. Angle-bracket tokens such as <imei>
 * or <tid> stay as literal text here, and nothing in this class fills them in. The URL constants
 * have no public modifier, so only classes in this package can read them.
 */
package com.mellatix.gps.fieldstaff.tracking;

public class Config {
	
	
	/*
	 * Server Url Here 
	 */
	
	final static String	YOUR_SERVER_URL		="https://api.backend.example/emp/";
	//Register APIs
	final static String	Check_Register_Url		=YOUR_SERVER_URL+"EmployeeMasterController?option=getEmployeeDetailsByImei&imei=<imei>";
	final static String	Change_Status_url		=YOUR_SERVER_URL+"CurrentTaskController?option=changestatus&taskid=<tid>&Eimei=<imei>&Feedback=<feedback>&Status=<status>&loc=<lalo>";
	final static String	View_Status_History		=YOUR_SERVER_URL+"CurrentTaskController?option=viewtaskstatushistory&taskid=<tid>";
	final static String	View_AssignTask_Status_History		=YOUR_SERVER_URL+"CurrentTaskController?option=viewassigntaskhistory&taskid=<tid>";
	
	final static String	Register_Url			=YOUR_SERVER_URL+"EmployeeMasterController?option=addEmpAPI&Name=<usnm>&imei=<imei>&mobile=<mob>&email=<email>";
	final static String	Daily_Task_List_History	=YOUR_SERVER_URL+"EmployeeMasterController?option=getTaskfeedbackHistoryByIMEI&imei=<imei>&date=<date>";
	
	/**
	 * Uses the same upload path as IMAGE_DOWNLOAD_API but adds a 200x200 segment before the image
	 * name.
	 */
	final static String	Profile_Downlod_Image_Url			=YOUR_SERVER_URL+"upload/200x200/<imgnm>";
	final static String	Profile_Upload_Image_Url			=YOUR_SERVER_URL+"uploadprofileimage.jsp?imei=<imei>&img=<img>";
	final static String	Profile_Url			=YOUR_SERVER_URL+"EmployeeMasterController?option=getEmpManagerProfile&imei=<imei>";
	final static String	assignTask_url			=YOUR_SERVER_URL+"CurrentTaskController?option=EmployeeSelectUnassignTask&taskid=<tid>&imei=<imei>";
	final static String	assign_task_url			=YOUR_SERVER_URL+"TaskMasterController?option=getTaskDetailsByimei&imei=<imei>";
	final static String	Unassign_task_url		=YOUR_SERVER_URL+"EmployeeMasterController?option=getUnassignedTaskByImei&imei=<imei>";
	
	/**
	 * Uses option=leavetask like Assign_leave_task_url, but names the device parameter imei here
	 * and Eimei there.
	 */
	final static String	leave_task_url		=YOUR_SERVER_URL+"CurrentTaskController?option=leavetask&taskid=<tid>&imei=<imei>&Reason=<reson>";
	
	/**
	 * Built on a separate host instead of YOUR_SERVER_URL, so changing the base leaves it
	 * untouched.
	 */
	final static String	firebaselite		="https://fcm.notify.example/register?&defaultAppGrpName=<default>&mobile_number=<mobile>&user_name=<username>&email_id=<email>&client_name=YOUR_CLIENT_NAME&regId=<regid>";
	
	final static String	Assign_leave_task_url		=YOUR_SERVER_URL+"CurrentTaskController?option=leavetask&taskid=<tid>&Eimei=<imei>&Reason=<reson>";
	
	final static String	FeedBack_url			=YOUR_SERVER_URL+"CurrentTaskController?option=givefeedback&taskid=<tid>&Eimei=<imei>&Feedback=<feedback>";
	final static String	FeedBack_Image_url			=YOUR_SERVER_URL+"CurrentTaskController?option=givefeedbackwithimage&taskid=<tid>&Eimei=<imei>&Feedback=<feedback>&loc=<lalo>&img=<imgnm>";
	final static String	View_FeedBack_url		=YOUR_SERVER_URL+"CurrentTaskController?option=viewfeedback&taskid=<tid>&Eimei=<imei>";
	final static String	Daily_Map_Url			=YOUR_SERVER_URL+"TaskMasterController?option=getEmpTrackPath&imei=<imei>&date=<date>";
	final static String	IMAGE_DOWNLOAD_API		=YOUR_SERVER_URL+"upload/<imgnm>";
	/**
	 * Ends at the "?" with no parameters after it.
	 */
	final static String	Imageupload_url		=YOUR_SERVER_URL+"UploadServlet?";
	
	
	/**
	 * Unlike the others, it has fixed origin and destination coordinates and no placeholders.
	 */
	final static String Google_distance_url="https://maps.googleapis.com/maps/api/directions/json?origin=23.028056,72.557757&destination=23.006000,72.601099&mode=driving";
	
	final static String Reason_Show_Url			=YOUR_SERVER_URL+"ManagerMasterController?option=getReasonByImei&Imei=<imei>";
	final static String Gps_Tracker_Time_Url			=YOUR_SERVER_URL+"ManagerMasterController?option=getOfficeTimeByManager&managerId=4";
	final static String Reason_Submit_Url			=YOUR_SERVER_URL+"EmployeeMasterController?option=addGPSReason&imei=<imei>&Reason=<reason>";
	/**
	 * From here down the fields are not final, so any class in the package can reassign them at
	 * run time.
	 */
	static String AllTimeTrackingTimelineChart			=YOUR_SERVER_URL+"EmployeeMasterController?option=getAllTimelineDataAPI&imei=<imei>&sdate=<sdt>";
	static String TodayTrackingTimelineChart			=YOUR_SERVER_URL+"EmployeeMasterController?option=getTimelineDataAPI&imei=<imei>&sdate=<sdt>";
	static String AllTimeTravelDistance			=YOUR_SERVER_URL+"EmployeeMasterController?option=EmpAllTravelDetailAPI&imei=<imei>&date=<date>";
	static String AllTimeDuration			=YOUR_SERVER_URL+"EmployeeMasterController?option=EmpAllTrackingDetailAPI&imei=<imei>&date=<date>";
	static String TodayComplit_Url			=YOUR_SERVER_URL+"TaskMasterController?option=getCompTaskDetailbyIMEIAPI&imei=<imei>&date=<date>";
	static String DatewiseComplit_Url		=YOUR_SERVER_URL+"TaskMasterController?option=getDateWiseCompCoungAPI&imei=<imei>&date=<date>";
	static String AllComplit_Url			=YOUR_SERVER_URL+"TaskMasterController?option=getCompletedCountAPI&imei=<imei>";
	
	/**
	 * Writes out the same prefix as YOUR_SERVER_URL instead of concatenating it, so it must be
	 * edited separately if the base changes; its placeholders use short forms such as <imi> and
	 * <acr>.
	 */
	static String posturl="https://api.backend.example/emp/HistoryInsert?option=insertHistory&lat=<lat>&lang=<lng>&speed=<spd>&imei=<imi>&alt=<alt>&date=<dt>&acc=<acr>";

	
	/**
	 * These three are public and not final, so they are process-wide state that any class can read
	 * or overwrite.
	 */
	static	public	String EMEI_PREFERENCE ="imeipref";
	static	public	String EMEI_SAVEDSTRING = "";
	static	public	String	Activity_flag ="0";
}
