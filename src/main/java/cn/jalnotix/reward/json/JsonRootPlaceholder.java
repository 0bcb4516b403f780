/*
 * Declares an empty public class in the json package, with no fields or methods.
 */
package cn.jalnotix.reward.json;

public class JsonRootPlaceholder {
}
