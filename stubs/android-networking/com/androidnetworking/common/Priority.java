// Stand-in for Fast Android Networking (com.androidnetworking, not served): request priority.
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
