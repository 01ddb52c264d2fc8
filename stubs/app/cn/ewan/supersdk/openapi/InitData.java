/*
 * Stand-in for the publisher's SDK (sign-in and billing; no registry serves it): what a successful init hands back.
 */
package cn.ewan.supersdk.openapi;

public class InitData {
}
