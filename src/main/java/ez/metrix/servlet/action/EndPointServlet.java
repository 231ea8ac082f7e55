package ez.metrix.servlet.action;

import ez.metrix.run.AutoCreateEndPoint;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * Create end point for servlet 
 * <br> If servlet is finished you will be redirected finish.jsp or redirected error.jsp on the contrary
 *
 */
@WebServlet("/endpoint")
public class EndPointServlet extends HttpServlet{
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		PrintWriter out = response.getWriter();
		// The writer is taken before the try, so it is already open when either redirect is sent.
		try{
			System.out.println("autoCreateEndPoint");
			AutoCreateEndPoint.autoCreateEndPoint();
			response.sendRedirect("finish.jsp");
			out.print("Finish");
		}catch(Throwable theException){
			// The exception is only printed to stdout before the error redirect; no stack trace is
			// kept.
			System.out.println(theException);
			response.sendRedirect("error.jsp");
			out.print("Error");
		}
	}
}
