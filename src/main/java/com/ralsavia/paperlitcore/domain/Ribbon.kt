package com.ralsavia.paperlitcore.domain

/** The ribbon on a best offer: its text and colours ("#RRGGBB"). */
data class Ribbon(val text: String, val textColor: String, val backgroundColor: String)
