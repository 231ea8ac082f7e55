package ez.metrix.servlet.action;

import ez.metrix.run.AutoCreateEndPoint;
import ez.metrix.run.AutoPushNotificationDaily;
import ez.metrix.utils.string.StringUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * Push a test text to a device token, creating its end point first if requested
 * If servlet is finished you will be redirected finish.jsp or redirected error.jsp on the contrary
 *
 */
@WebServlet("/push")
public class PushServlet extends HttpServlet{
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// All three parameters must be present, because trim runs before the try for each of them.
		String createEnpointAndPush = request.getParameter("createEnpointAndPush").trim();
		String pushByToken = request.getParameter("pushByToken").trim();
		String text = request.getParameter("text").trim();
		PrintWriter out = response.getWriter();
		try{
			// createEnpointAndPush takes precedence over pushByToken. If StringUtils.isNull holds
			// for both, nothing is pushed and the caller still lands on finish.jsp.
			if(!StringUtils.isNull(createEnpointAndPush)){
				// The end point is created from the token before the push that uses it.
				AutoCreateEndPoint.createEndPointByDeviceToken(createEnpointAndPush);
				AutoPushNotificationDaily.pushNotificationByEndPointTest(createEnpointAndPush, text);
			}
			else if(!StringUtils.isNull(pushByToken)){
				AutoPushNotificationDaily.pushNotificationByEndPointTest(pushByToken, text);
			}
			response.sendRedirect("finish.jsp");
			out.print("Finish");
		}catch(Throwable theException){
			System.out.println(theException);
			response.sendRedirect("error.jsp");
			out.print("Error");
		}
	}
}
