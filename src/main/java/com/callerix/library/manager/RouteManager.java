package com.callerix.library.manager;

/**
 * 接口路径常量的基类，应用的路径常量类（RouteConstants）继承它。
 */
public class RouteManager {
}
