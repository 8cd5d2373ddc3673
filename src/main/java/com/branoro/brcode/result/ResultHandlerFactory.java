package com.branoro.brcode.result;

import com.google.zxing2.Result;

/**
 * Not instantiable; its only helper uses zxing2's client parsers, not this package's ResultParser.
 */
public final class ResultHandlerFactory {

  private ResultHandlerFactory() {
  }

  private static com.google.zxing2.client.result.ParsedResult parseResult(Result result) {
    return com.google.zxing2.client.result.ResultParser.parseResult(result);
  }

}
