FR.servletURL = "${servletURL}";
FR.init(${config});
