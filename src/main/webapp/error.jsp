<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Error</title></head><body><p>Error</p></body></html>
