package com.ralsavia.paperlitcore.domain

/** A product a bundle holds (an issue): its id and its name, shown as its title. */
data class StoreProduct(val productId: String, val title: String)
