/*
 * Non-instantiable holder whose single member runs ZXing's stock parsing and returns ZXing's own
 * ParsedResult type.
 */
package com.branoro.brcode.result;

import com.google.zxing.Result;

public final class ResultHandlerFactory {

  private ResultHandlerFactory() {
  }

  private static com.google.zxing.client.result.ParsedResult parseResult(Result result) {
    return com.google.zxing.client.result.ResultParser.parseResult(result);
  }

}
