package com.ralsavia.paperlitcore.model

/** An ad of a web page's template, as the page sends it (Base64 JSON) to the JS bridge. */
class Template6AdvData(val id: String?, val name: String?, val position: Int)
