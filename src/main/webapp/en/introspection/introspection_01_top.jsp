<html><head><title>Self-diagnosis</title></head><body>
<h2>Self-diagnosis: the components of the monitoring system</h2>
</body></html>
