// Stand-in for Facebook Audience Network (6.x), which no registry here serves.
package com.facebook.ads;

public interface Ad {
}
