package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** A channel or url content: {"items":[...]}. */
public class Channel extends JsonConfiguration<Channel> {
}
