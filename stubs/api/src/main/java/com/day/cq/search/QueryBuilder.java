/* Stand-in for the content server's query builder service: only referenced, no members called. */
package com.day.cq.search;

/**
 * Empty, unlike the public QueryBuilder, which has createQuery.
 */
public interface QueryBuilder {
}
