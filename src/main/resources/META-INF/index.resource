<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>内存日志</title>
</head>
<body>
<h1>内存日志</h1>
<ul>
  <li><a href="memoryLog.txt">memoryLog.txt</a></li>
  <li><a href="sqlMesLog.txt">sqlMesLog.txt</a></li>
  <li><a href="userContext.txt">userContext.txt</a></li>
  <li><a href="serverInfo.txt">serverInfo.txt</a></li>
  <li><a href="answerInfo.txt">answerInfo.txt</a></li>
</ul>
</body>
</html>
