// Stand-in for the QQ SDK's UiError (no registry serves that SDK): the app only names the type.
package com.tencent.tauth;

public class UiError {
}
