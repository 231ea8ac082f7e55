/*
 * Answers a POST by creating end points and then running the daily notification push, and
 * redirects the browser to finish.jsp, or to error.jsp if either step throws an Exception.
 */
package ez.metrix.servlet.action;

import ez.metrix.run.AutoCreateEndPoint;
import ez.metrix.run.AutoPushNotificationDaily;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet("/pushnotificationinvoice")
public class PushNotificationInvoice extends HttpServlet{
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		PrintWriter out = response.getWriter();
		try{
			AutoCreateEndPoint.autoCreateEndPoint();
			AutoPushNotificationDaily.autoPushNotification();
			response.sendRedirect("finish.jsp");
			out.print("Finish");
		}catch(Exception e){
			// Only Exception subclasses reach this branch; an Error from either step propagates to
			// the container instead of redirecting.
			response.sendRedirect("error.jsp");
			out.print("Error");
		}
	}
}
