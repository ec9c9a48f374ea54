// Stand-in for the maker's framework exception of a process that cannot be verified.
package com.fs.dev.template;

public class ProcessException extends Exception {
}
