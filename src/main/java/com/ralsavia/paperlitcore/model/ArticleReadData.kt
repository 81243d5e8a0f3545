package com.ralsavia.paperlitcore.model

/** An article read in a web page, as the page sends it (Base64 JSON) to the JS bridge. */
class ArticleReadData(val format: String?, val articleId: String?, val articleTitle: String?, val eventName: String?)
