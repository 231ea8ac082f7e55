package ez.metrix.servlet.action;

import ez.metrix.run.AutoDeleteNotificationInvoice;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * Delete notification invoices for servlet 
 * If servlet is finished you will be redirected finish.jsp or redirected error.jsp on the contrary
 *
 */
@WebServlet("/deleteNotificationInvoice")
public class DeleteNotificationInvoice extends HttpServlet{
	/**
	 * Runs the notification invoice deletion. Any Throwable, including an Error, becomes a
	 * redirect to error.jsp.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		try{
			AutoDeleteNotificationInvoice.autoDeleteNotificationInvoice();
			response.sendRedirect("finish.jsp");
		}catch(Throwable theException){
			response.sendRedirect("error.jsp");
		}
	}
}
