package ez.metrix.servlet.action;

import ez.metrix.run.AutoCalculateNotificationData;
import ez.metrix.run.AutoCreateEndPoint;
import ez.metrix.run.AutoPushNotificationDaily;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * Create end points, calculate notification data and push for servlet
 * If servlet is finished you will be redirected finish.jsp or redirected error.jsp on the contrary
 *
 */
@WebServlet("/home")
public class HomeServlet extends HttpServlet{
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		PrintWriter out = response.getWriter();
		// The three steps run in this order. A failure in one skips the later steps and redirects
		// to error.jsp.
		try{
			AutoCreateEndPoint.autoCreateEndPoint();
			AutoCalculateNotificationData.autoCalculateNotificationData();
			AutoPushNotificationDaily.autoPushNotification();
			response.sendRedirect("finish.jsp");
			out.print("Finish");
		}catch(Throwable theException){
			System.out.println(theException);
			response.sendRedirect("error.jsp");
			out.print("Error");
		}
	}
}
