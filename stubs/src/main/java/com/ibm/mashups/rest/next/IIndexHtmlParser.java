// Stand-in for com.ibm.mashups.rest.next.IIndexHtmlParser (portal runtime API, not available).
package com.ibm.mashups.rest.next;

public interface IIndexHtmlParser {
}
