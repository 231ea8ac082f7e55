package ez.metrix.servlet.action;

import ez.metrix.run.AutoHandingActionEvent;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * Convert action events to notification invoices for servlet 
 * If servlet is finished you will be redirected finish.jsp or redirected error.jsp on the contrary
 *
 */
@WebServlet("/convertEventToNotificationInvoice")
public class ConverteventToNotificationInvoice extends HttpServlet{
	/**
	 * Runs the event conversion and redirects. Any Throwable, including an Error, sends the caller
	 * to error.jsp, so the container never sees the failure.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		try{
			AutoHandingActionEvent.handingActionEvent();
			response.sendRedirect("finish.jsp");
		}catch(Throwable theException){
			response.sendRedirect("error.jsp");
		}
	}
}
