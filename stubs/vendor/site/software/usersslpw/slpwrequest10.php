<html>
<!-- SL pw: local stand-in for the vendor's licence endpoint (stubs/vendor), for tries and tests only.
     It ALWAYS REFUSES, for every codice fiscale: the body does not start with SLPWINFO, so
     AppUtils.checkRemoteInfo shows "Utente <CF> non autorizzato" followed by the text below. -->
<head><title>SL pw</title></head>
<body>
Utente non abilitato all'uso di SL pw (servizio di prova locale: la licenza non viene mai concessa).
</body>
</html>
