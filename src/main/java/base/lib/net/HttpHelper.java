/*
 * Empty package-private class with no members or behavior.
 */
package base.lib.net;

class HttpHelper {

}
