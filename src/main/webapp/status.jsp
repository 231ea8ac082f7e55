<%@ page contentType="text/html; charset=UTF-8"
	import="ez.metrix.entity.JobStatusEntity, ez.metrix.run.ReadStatusFileWorker, ez.metrix.utils.string.StringUtils" %>
<html>
<head><title>Job status</title></head>
<body>
<table border="1">
	<tr><th>Job</th><th>Since last end</th><th>Since last failure</th><th>Duration</th></tr>
<% for (JobStatusEntity status : new ReadStatusFileWorker().getData()) { %>
	<tr>
		<td><%= StringUtils.checkString(status.getFileName()) %></td>
		<td><%= StringUtils.checkString(status.getTimeEnd()) %></td>
		<td><%= StringUtils.checkString(status.getTimeFail()) %></td>
		<td><%= StringUtils.checkString(status.getDuration()) %></td>
	</tr>
<% } %>
</table>
</body>
</html>
