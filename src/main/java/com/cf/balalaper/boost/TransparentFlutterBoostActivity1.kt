package com.cf.balalaper.boost

/** The transparent Flutter page started in its own task (a route opened with "newTask"). */
class TransparentFlutterBoostActivity1 : TransparentFlutterBoostActivity()
