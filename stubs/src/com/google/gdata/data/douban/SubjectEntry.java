// Small stand-in for Douban's gdata client, written for this project:
// a book subject (<entry>) of the Douban API.
package com.google.gdata.data.douban;

public class SubjectEntry extends BaseEntry {
}
