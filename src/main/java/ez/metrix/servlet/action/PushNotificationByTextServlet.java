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

/**
 * 
 * Push notification message by text to customer, serve to test
 * <br> Parameters: 
 * <br> message: message to push
 * <br> url: url passed with the message
 * <br> If servlet is finished you will be redirected finish.jsp or redirected error.jsp on the contrary
 *
 */
@WebServlet("/pushnotificationbytext")
public class PushNotificationByTextServlet extends HttpServlet{
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// message and url are required. trim runs outside the try, so a missing parameter fails
		// the request instead of redirecting to error.jsp.
		String message = request.getParameter("message").trim();
		String url = request.getParameter("url").trim();
		PrintWriter out = response.getWriter();
		try{
			// End points are created before the push, and a failure here means no text is pushed.
			AutoCreateEndPoint.autoCreateEndPoint();
			AutoPushNotificationDaily.pushNotificationByText(message, url);
			response.sendRedirect("finish.jsp");
			out.print("Finish");
		}catch(Throwable theException){
			System.out.println(theException);
			response.sendRedirect("error.jsp");
			out.print("Error");
		}
	}
}
