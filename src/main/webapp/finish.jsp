<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Finished</title></head><body><p>Finished</p></body></html>
