#!/usr/bin/env bash
# Weaves com.drarezo.aop.CustomAspect into the app's compiled classes (process-classes phase), as the app's build
# did: ajc's binary weaving, with the aspect on the aspect path (its sources already hold the members the weaver
# adds to an aspect). Classes whose sources already hold the woven calls are not woven twice.
# Usage: weave.sh CLASSPATH
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/weave-in $T/weave-aspects $T/weave-out
mkdir -p $T/weave-aspects/com/drarezo/aop
cp $T/classes/com/drarezo/aop/CustomAspect*.class $T/weave-aspects/com/drarezo/aop/
(cd $T/classes && find com/branoro -name '*.class' \
  | grep -v -E '^com/branoro/(activity/MainActivity|adapter/OrganizationSearchAdapter|fragment/ChatFragment|fragment/ChatPhotoFragment|fragment/FoundFragment)(\$.*)?\.class$' \
  | tar -cf - -T -) | (mkdir -p $T/weave-in && cd $T/weave-in && tar -xf -)
java -cp $T/aspectj/aspectjtools.jar org.aspectj.tools.ajc.Main -1.8 -nowarn -Xlint:ignore \
  -inpath $T/weave-in -aspectpath $T/weave-aspects -cp "$1:$T/classes" -d $T/weave-out
cp -r $T/weave-out/. $T/classes/
